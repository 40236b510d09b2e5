package jalsanor.hamastars.magicvr.Event.Action.World;

import java.util.List;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.ModelTimedUpdate;
import jalsanor.hamastars.magicvr.Utility.Utility;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Event.Action.World.Wait: the actions behind it run once the seconds of the first number have
 * passed on the scene's clock (at the next frame for 0). A timer of its own, in the frame loop
 * until then, keeps them, so the wait goes on whatever happens to the event's object.
 */
public class ActionWait {

    public static void act(ActionObject actionObject, EventsObject eventsObject, ModelNode eventObject,
                           List<ActionObject> actionObjectList) {
        // An empty node exists only to own the timed update.
        final ModelNode timer = new ModelNode();
        ModelTimedUpdate wait = new ModelTimedUpdate(timer, actionObject.getNumberList().get(0).getNumberValue()) {
            // Nothing happens per frame; only the end matters.
            @Override
            protected void step(float seconds) {
            }

            @Override
            protected void end() {
                // At its end the timer takes itself off the update list.
                Utility.removeModelFromRequireUpdateObjectList(timer);
            }
        };
        // The actions behind Wait are handed to the timer here and run when the time has passed.
        wait.setWaitingActions(eventsObject, eventObject, actionObjectList);
        timer.addRepeatedlyUpdateObject(wait);
    }
}
