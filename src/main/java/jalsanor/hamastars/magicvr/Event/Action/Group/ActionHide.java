package jalsanor.hamastars.magicvr.Event.Action.Group;

import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

public class ActionHide {

    public static void act(ActionObject actionObject) {
        throw new UnsupportedOperationException("not written yet");
    }
}
