package jalsanor.hamastars.magicvr.Event.Action.Storyboard;

import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

public class ActionReset {

    public static void act(ActionObject actionObject) {
        throw new UnsupportedOperationException("not written yet");
    }
}
