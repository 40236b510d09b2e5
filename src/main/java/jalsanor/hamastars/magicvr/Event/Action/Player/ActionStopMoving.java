package jalsanor.hamastars.magicvr.Event.Action.Player;

public class ActionStopMoving {

    public static void act() {
        throw new UnsupportedOperationException("not written yet");
    }
}
