package jalsanor.hamastars.magicvr.Event.Action.Object.SlideShow;

import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

public class ActionChangePage {

    public static void act(ActionObject actionObject) {
        throw new UnsupportedOperationException("not written yet");
    }
}
