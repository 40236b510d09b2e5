package jalsanor.hamastars.magicvr.Event.Action.Player;

import jalsanor.hamastars.magicvr.Event.Action.Object.ActionVoiceConversation;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Player.StopVoiceConversation: the player cuts short the voice line being said
 * (Object.VoiceConversation); it counts as finished.
 */
public class ActionStopVoiceConversation {

    public static void act(ActionObject actionObject) {
        // Does nothing when no line is being said. The operand is not read.
        ActionVoiceConversation.stop();
    }
}
