/*
 * Builds a LookAtLocation update for the local player from the action's first location and first
 * number, then attaches it to the player, so the turn is carried out by the player's repeated
 * updates instead of at once.
 */
package jalsanor.hamastars.magicvr.Event.Action.Player;

import jalsanor.hamastars.magicvr.Event.Attributes.LocationAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Player.LookAtLocation;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Player.LookAt: the local player turns to face the first location in the seconds of
 * the first number.
 */
public class ActionLookAt {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        LookAtLocation lookAt = new LookAtLocation();
        lookAt.setPlayerObject(GlobalData.selfPlayer);
        lookAt.setTargetLocation(LocationAttr.getLocation(actionObject.getLocationList().get(0), eventObject));
        lookAt.setDuration(actionObject.getNumberList().get(0).getNumberValue());
        // The target and duration are set before the update is attached, so it is complete when
        // the player first runs it.
        GlobalData.selfPlayer.addRepeatedlyUpdateObject(lookAt);
    }
}
