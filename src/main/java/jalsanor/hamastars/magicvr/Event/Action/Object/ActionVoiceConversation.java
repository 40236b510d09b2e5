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
 * Player.StopVoiceConversation ends the line being said at once.
 */
public class ActionVoiceConversation {
    private static final String TAG = "ActionVoiceConversation";

    /** The voice line being said, and by what, until it ends. */
    private static MediaPlayer saying = null;
    /**
     * Set only after start succeeds; stop() needs both fields.
     */
    private static ModelNode sayer = null;

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        final ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node == null) {
            return;
        }
        // A new player every time. One already playing is not stopped, and only the latest is held
        // in saying.
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finished(mp, node);
            }
        });
        try {
            mediaPlayer.setDataSource(GlobalData.projectPath + File.separator
                    + actionObject.getStringList().get(0).getStringValue().replace("\\", File.separator));
            // prepare() is synchronous, so the file is loaded on this thread before start.
            mediaPlayer.prepare();
            mediaPlayer.start();
            saying = mediaPlayer;
            sayer = node;
        } catch (IOException e) {
            LogUtility.errorLog(TAG, "act", "IOException: " + e.toString());
            mediaPlayer.release();
        }
    }

    /** Ends the voice line being said, if any, as if it had been heard to its end. */
    public static void stop() {
        // A stopped player gets no completion callback, so finished is called here by hand.
        if (saying != null) {
            saying.stop();
            finished(saying, sayer);
        }
    }

    /**
     * Reached from the completion listener or from stop(). The trigger is enqueued so it runs on
     * the jME thread, whichever thread this is called on.
     */
    private static void finished(MediaPlayer mediaPlayer, final ModelNode node) {
        mediaPlayer.release();
        // saying is cleared only when it is this player, so an older line ending does not drop a
        // newer one.
        if (saying == mediaPlayer) {
            saying = null;
        }
        GlobalData.jmonkeyApp.enqueue(new Runnable() {
            @Override
            public void run() {
                TriggerEventBased.checkTriggerWithNode("Event.Trigger.Object.ConversationFinished", node);
            }
        });
    }
}
