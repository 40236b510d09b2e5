package jalsanor.hamastars.magicvr.Event.Action.Variable;

import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

public class ActionRecordVoiceConversation {

    public static void act(ActionObject actionObject) {
        throw new UnsupportedOperationException("not written yet");
    }
}
