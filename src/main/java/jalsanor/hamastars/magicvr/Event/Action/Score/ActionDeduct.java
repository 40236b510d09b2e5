package jalsanor.hamastars.magicvr.Event.Action.Score;

import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Score.Deduct: the first number is taken from the score (as Score.SetValue sets it).
 */
public class ActionDeduct {

    public static void act(ActionObject actionObject) {
        // There is no floor at zero: 10 minus 12 gives -2.0.
        ActionSetValue.setScore(Float.parseFloat(GlobalData.score.getValue()) - actionObject.getNumberList().get(0).getNumberValue());
    }
}
