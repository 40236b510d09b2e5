package jalsanor.hamastars.magicvr.Event.Action.UI;

import jalsanor.hamastars.magicvr.Object.UI.TimerNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.UI.StopTimer: the timer (first object operand) stops and leaves the screen.
 */
public class ActionStopTimer {

    public static void act(ActionObject actionObject) {
        TimerNode timer = ActionStartTimer.getTimer(actionObject);
        // No timer found for the operand means nothing happens. The timer is looked up as
        // StartTimer does it, so both actions name the same timer.
        if (timer != null) {
            timer.stop();
        }
    }
}
