package jalsanor.hamastars.magicvr.Event.Action.World;

import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

public class ActionPauseVideo {

    public static void act(ActionObject actionObject) {
        throw new UnsupportedOperationException("not written yet");
    }
}
