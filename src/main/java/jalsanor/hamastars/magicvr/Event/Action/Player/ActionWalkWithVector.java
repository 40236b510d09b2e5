package jalsanor.hamastars.magicvr.Event.Action.Player;

import java.util.List;

import jalsanor.hamastars.magicvr.Event.Attributes.VectorAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.WalkWithVector;
import jalsanor.hamastars.magicvr.Utility.EventUtility;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Event.Action.Player.WalkWithVector: the local player walks along the first vector at the speed
 * of the first number (units a second) for the seconds of the second (-1: until StopMoving). With
 * a first boolean of true the queue waits for the end.
 */
public class ActionWalkWithVector {

    /**
     * Returns what EventUtility.waitFor returns for the walk.
     */
    public static boolean act(ActionObject actionObject, EventsObject eventsObject, ModelNode eventObject,
                              List<ActionObject> actionObjectList) {
        WalkWithVector walk = new WalkWithVector();
        walk.setPlayerObject(GlobalData.selfPlayer);
        walk.setMovingDirection(VectorAttr.getVector(actionObject.getVectorList().get(0), eventObject));
        walk.setSpeed(actionObject.getNumberList().get(0).getNumberValue());
        // Seconds; -1 walks until StopMoving removes it. For example, speed 2 for 3 seconds covers
        // 6 units.
        walk.setDuration(actionObject.getNumberList().get(1).getNumberValue());
        GlobalData.selfPlayer.addRepeatedlyUpdateObject(walk);
        return EventUtility.waitFor(walk, actionObject, eventsObject, eventObject, actionObjectList);
    }
}
