package jalsanor.hamastars.magicvr.Event.Action.Score;

import jalsanor.hamastars.magicvr.Event.Trigger.TriggerEventBased;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.StatisticUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Score.SetValue: the score becomes the first number.
 */
public class ActionSetValue {

    public static void act(ActionObject actionObject) {
        setScore(actionObject.getNumberList().get(0).getNumberValue());
    }

    /**
     * The score becomes value: it is recorded (when the project's statistics keep the score) and
     * the Variable.Equal triggers on it (variable "score") are checked.
     */
    public static void setScore(float value) {
        // Stored as text by Float.toString, so 5 becomes "5.0".
        GlobalData.score.setValue(Float.toString(value));
        StatisticUtility.save("score", null);
        // The value is set before the triggers are checked, so Variable.Equal compares the new
        // score.
        TriggerEventBased.checkTriggerWithString("Event.Trigger.Variable.Equal", GlobalData.score.getVariableID());
    }
}
