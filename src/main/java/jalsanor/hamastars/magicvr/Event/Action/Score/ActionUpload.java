package jalsanor.hamastars.magicvr.Event.Action.Score;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.Network.Client.SendMessage;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Variable.VariableObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Variable.Upload: the player's results go to the game server: the packet
 * GameState.Score.Upload with the player's ID, the score, then the ID and value of each variable
 * the project's statistics keep. Nothing goes while the device is not connected.
 */
public class ActionUpload {

    public static void act(ActionObject actionObject) {
        List<String> fields = new ArrayList<>();
        fields.add(GlobalData.playerID);
        fields.add(GlobalData.score.getValue());
        for (VariableObject variable : GlobalData.variableObjList) {
            // The score is skipped here because it is already the second field. Each other
            // variable adds an ID then its value.
            if (variable.getIsStatisticEnabled() && variable != GlobalData.score) {
                fields.add(variable.getVariableID());
                fields.add(variable.getValue());
            }
        }
        // Field order: player ID, score, then one ID and value pair per kept variable.
        SendMessage.sendTCPMessage(SendMessage.encode("GameState.Score.Upload", fields.toArray()));
    }
}
