package jalsanor.hamastars.magicvr.Event.Condition.Variable;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;

public class ConditionEqual {

    public static boolean checkCondition(ConditionObject check, ModelNode viveModel) {
        throw new UnsupportedOperationException("not written yet");
    }
}
