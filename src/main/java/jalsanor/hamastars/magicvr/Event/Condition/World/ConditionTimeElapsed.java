package jalsanor.hamastars.magicvr.Event.Condition.World;

import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;

/**
 * Condition.World.TimeElapsed: the seconds since the scene began compare with the first number
 * by the condition's code ("0" <, "1" =, "2" >, "3" <=, "4" >=, "5" !=; equal within 0.0001 as
 * the variable comparisons have it).
 */
public class ConditionTimeElapsed {

    public static boolean checkCondition(ConditionObject check) {
        // elapsedTime is in milliseconds: 2500 gives 2.5 seconds.
        float seconds = GlobalData.elapsedTime / 1000.0f;
        float number = check.getNumberList().get(0).getNumberValue();
        switch (check.getStatementCondition()) {
            case "0":
                return seconds < number;
            case "1":
                // Float time rarely hits a number exactly, so "=" holds within 0.0001 s: 2.50005
                // equals 2.5. An unknown code gives false.
                return Math.abs(seconds - number) < 0.0001;
            case "2":
                return seconds > number;
            case "3":
                return seconds <= number;
            case "4":
                return seconds >= number;
            case "5":
                return Math.abs(seconds - number) >= 0.0001;
            default:
                return false;
        }
    }
}
