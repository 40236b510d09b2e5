package jalsanor.hamastars.magicvr.Event.Action.Object;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Event.Trigger.TriggerEventBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.LogUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.VoiceConversation: the object (first object operand) says the voice line of
 * the first string (a sound file under the project folder); when it has been heard,
 * Event.Trigger.Object.ConversationFinished fires for the object on the jME thread.
 */
public class ActionVoiceConversation {
    private static final String TAG = "ActionVoiceConversation";

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        final ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node == null) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                GlobalData.jmonkeyApp.enqueue(new Runnable() {
                    @Override
                    public void run() {
                        TriggerEventBased.checkTriggerWithNode("Event.Trigger.Object.ConversationFinished", node);
                    }
                });
            }
        });
        try {
            mediaPlayer.setDataSource(GlobalData.projectPath + File.separator
                    + actionObject.getStringList().get(0).getStringValue().replace("\\", File.separator));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            LogUtility.errorLog(TAG, "act", "IOException: " + e.toString());
            mediaPlayer.release();
        }
    }
}
