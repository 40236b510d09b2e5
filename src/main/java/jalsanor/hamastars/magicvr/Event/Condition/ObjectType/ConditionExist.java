package jalsanor.hamastars.magicvr.Event.Condition.ObjectType;

import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;

public class ConditionExist {

    public static boolean checkCondition(ConditionObject check) {
        throw new UnsupportedOperationException("not written yet");
    }
}
