package jalsanor.hamastars.magicvr.Event.Action.Object;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

public class ActionHide {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        throw new UnsupportedOperationException("not written yet");
    }
}
