package jalsanor.hamastars.magicvr.Event.Condition.World;

import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;

public class ConditionTimeElapsed {

    public static boolean checkCondition(ConditionObject check) {
        throw new UnsupportedOperationException("not written yet");
    }
}
