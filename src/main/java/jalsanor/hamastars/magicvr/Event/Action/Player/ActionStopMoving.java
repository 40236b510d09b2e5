package jalsanor.hamastars.magicvr.Event.Action.Player;

import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.ModelMove;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.WalkWithVector;
import jalsanor.hamastars.magicvr.Utility.GlobalData;

/**
 * Event.Action.Player.StopMoving: the local player stops where it is (its Move and WalkWithVector
 * end; what waits for them goes on).
 */
public class ActionStopMoving {

    public static void act() {
        // Both kinds are removed; a turn started by LookAt keeps going.
        GlobalData.selfPlayer.removeRepeatedlyUpdateObjects(ModelMove.class);
        GlobalData.selfPlayer.removeRepeatedlyUpdateObjects(WalkWithVector.class);
    }
}
