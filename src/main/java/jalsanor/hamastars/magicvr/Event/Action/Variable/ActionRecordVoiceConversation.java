package jalsanor.hamastars.magicvr.Event.Action.Variable;

import jalsanor.hamastars.magicvr.Event.Trigger.TriggerEventBased;
import jalsanor.hamastars.magicvr.Utility.ConstantValue;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.Speech.MicroPhoneUtility;
import jalsanor.hamastars.magicvr.Variable.VariableObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Variable.RecordVoiceConversation: the player's voice is recorded, on a thread of
 * its own, until the speech ends or for at most the seconds of the first number; the String
 * variable of the action's VariableID then holds the recording (its file) and the Variable.Equal
 * triggers on it are checked, on the jME thread.
 */
public class ActionRecordVoiceConversation {

    public static void act(ActionObject actionObject) {
        final VariableObject variable = ActionSetValue.getVariable(actionObject.getVariableID());
        if (variable == null) {
            return;
        }
        // There is one file per variable, so a second recording into the same variable writes over
        // the first.
        final String path = ConstantValue.TEMP_AUDIO_FOLDER_PATH + variable.getVariableID() + ".amr";
        // Seconds become milliseconds, cut to an int: 2.5 gives 2500. A missing first number
        // throws here, before any thread starts.
        final int milliseconds = (int) (actionObject.getNumberList().get(0).getNumberValue() * 1000);
        // The value is set only after startRecord returns. That happens off the jME thread, so
        // frames go on meanwhile.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MicroPhoneUtility.startRecord(path, milliseconds);
                // The variable and its triggers are touched only on the jME thread, so the result
                // is queued there.
                GlobalData.jmonkeyApp.enqueue(new Runnable() {
                    @Override
                    public void run() {
                        variable.setValue(path);
                        TriggerEventBased.checkTriggerWithString("Event.Trigger.Variable.Equal", variable.getVariableID());
                    }
                });
            }
        }).start();
    }
}
