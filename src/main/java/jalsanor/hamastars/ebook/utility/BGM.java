/*
 * Plays one background track at a time through a single shared MediaPlayer and loops it by
 * restarting it on completion. Callers get the shared instance from getSelf and must set context
 * before play. stop releases the player but keeps bgmId, so a later resume restarts that track
 * from the beginning.
 */
package jalsanor.hamastars.ebook.utility;

import android.content.Context;
import android.media.MediaPlayer;

public class BGM {

    public Context context = null;
    private MediaPlayer mediaPlayer = null;
    private int bgmId = -1;

    public BGM() {
        bgm = this;
    }

    public static BGM bgm;

    public static BGM getSelf() {
        if (bgm == null) {
            new BGM();
        }
        return bgm;
    }

    public void play(int BGMId) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // The id is kept so that resume and the completion listener can recreate the player after
        // it has been released.
        bgmId = BGMId;
        mediaPlayer = MediaPlayer.create(context, BGMId);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.start();
    }

    public void resume() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (Exception e) {
            }
        } else if (bgmId != -1) {
            play(bgmId);
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
            }
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
            }
        }
    }

    // Replays the current track when it finishes, so the music loops
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer player) {
            // play releases this finished player before it creates and starts a fresh one.
            play(bgmId);
        }
    };

}
