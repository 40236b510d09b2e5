package jalsanor.hamastars.magicvr.Event.Action.Player;

import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

public class ActionStopVoiceConversation {

    public static void act(ActionObject actionObject) {
        throw new UnsupportedOperationException("not written yet");
    }
}
