package jalsanor.hamastars.magicvr.Event.Action.Player;

import java.util.List;

import jalsanor.hamastars.magicvr.Event.Attributes.LocationAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.ModelMove;
import jalsanor.hamastars.magicvr.Utility.EventUtility;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Event.Action.Player.Move: the local player goes to the first location in the seconds of the
 * first number. With a first boolean of true the queue waits for it.
 */
public class ActionMove {

    /**
     * Returns what EventUtility.waitFor returns for the move.
     */
    public static boolean act(ActionObject actionObject, EventsObject eventsObject, ModelNode eventObject,
                              List<ActionObject> actionObjectList) {
        ModelMove modelMove = new ModelMove();
        modelMove.setPlayerObject(GlobalData.selfPlayer);
        modelMove.setTargetLocation(LocationAttr.getLocation(actionObject.getLocationList().get(0), eventObject));
        modelMove.setDuration(actionObject.getNumberList().get(0).getNumberValue());
        // The move is added before waitFor, so what is waited on is already running.
        GlobalData.selfPlayer.addRepeatedlyUpdateObject(modelMove);
        return EventUtility.waitFor(modelMove, actionObject, eventsObject, eventObject, actionObjectList);
    }
}
