package jalsanor.hamastars.magicvr.Event.Action.UI;

import jalsanor.hamastars.magicvr.Object.UI.TimerNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.UI.PauseTimer: the timer (first object operand) stops counting until started again.
 */
public class ActionPauseTimer {

    public static void act(ActionObject actionObject) {
        TimerNode timer = ActionStartTimer.getTimer(actionObject);
        // No timer found means nothing happens.
        if (timer != null) {
            timer.pause();
        }
    }
}
