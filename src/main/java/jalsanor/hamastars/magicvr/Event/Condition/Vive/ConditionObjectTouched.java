package jalsanor.hamastars.magicvr.Event.Condition.Vive;

import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;

public class ConditionObjectTouched {

    public static boolean checkCondition(ConditionObject check) {
        throw new UnsupportedOperationException("not written yet");
    }
}
