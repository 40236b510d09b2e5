package jalsanor.hamastars.magicvr.Object.Resource;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

import jalsanor.hamastars.magicvr.Event.Trigger.TriggerEventBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.LogUtility;

/**
 * A video object: its file (under the project folder) plays through a MediaPlayer, and its start
 * and its end (played out or stopped) fire Event.Trigger.File.VideoStart and VideoFinish for it.
 * The pictures are not drawn: this runtime has no decoder texture.
 */
public class VideoResource extends ModelNode implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "VideoResource";

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean isPaused = false;

    public VideoResource() {
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public void setFilePath(String filePath) {
        super.setFilePath(filePath);
        try {
            mediaPlayer.setDataSource(GlobalData.projectPath + File.separator + filePath.replace("\\", File.separator));
        } catch (IOException e) {
            LogUtility.errorLog(TAG, "setFilePath", "IOException: " + e.toString());
        }
    }

    /** Starts the video from its beginning, or goes on after a pause. */
    public void play() {
        if (mediaPlayer.isPlaying()) {
            return;
        }
        try {
            if (!isPaused) {
                mediaPlayer.prepare();
                TriggerEventBased.checkTriggerWithNode("Event.Trigger.File.VideoStart", this);
            }
            mediaPlayer.start();
            isPaused = false;
        } catch (IOException | IllegalStateException e) {
            LogUtility.errorLog(TAG, "play", "Exception: " + e.toString());
        }
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPaused = true;
        }
    }

    /** Stops a playing or paused video. */
    public void stop() {
        if (mediaPlayer.isPlaying() || isPaused) {
            mediaPlayer.stop();
            isPaused = false;
            TriggerEventBased.checkTriggerWithNode("Event.Trigger.File.VideoFinish", this);
        }
    }

    /** The video is dropped: its player goes for good. */
    public void release() {
        mediaPlayer.release();
    }

    /** Played out: ready to play again, and VideoFinish fires on the jME thread. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.stop();
        GlobalData.jmonkeyApp.enqueue(new Runnable() {
            @Override
            public void run() {
                TriggerEventBased.checkTriggerWithNode("Event.Trigger.File.VideoFinish", VideoResource.this);
            }
        });
    }
}
