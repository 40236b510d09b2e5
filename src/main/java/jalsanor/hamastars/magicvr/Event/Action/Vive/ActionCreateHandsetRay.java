package jalsanor.hamastars.magicvr.Event.Action.Vive;

import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

public class ActionCreateHandsetRay {

    public static void act(ActionObject actionObject) {
        throw new UnsupportedOperationException("not written yet");
    }
}
