package jalsanor.hamastars.magicvr.Event.Action.UI;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.UI.TimerNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.UI.StartTimer: the timer (first object operand) starts, or goes on after a pause;
 * three numbers first set it to those hours, minutes and seconds.
 */
public class ActionStartTimer {

    public static void act(ActionObject actionObject) {
        TimerNode timer = getTimer(actionObject);
        if (timer == null) {
            return;
        }
        // Without numbers the timer goes on from where it was. With them, all three must be
        // present, and fractions are cut off, so 1.9 becomes 1.
        if (actionObject.getNumberList() != null) {
            timer.setHour((int) actionObject.getNumberList().get(0).getNumberValue());
            timer.setMinute((int) actionObject.getNumberList().get(1).getNumberValue());
            timer.setSecond((int) actionObject.getNumberList().get(2).getNumberValue());
        }
        timer.start();
    }

    /** The timer the action names, or null. */
    static TimerNode getTimer(ActionObject actionObject) {
        // Shared with PauseTimer, so both find the timer the same way.
        return (TimerNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), null);
    }
}
