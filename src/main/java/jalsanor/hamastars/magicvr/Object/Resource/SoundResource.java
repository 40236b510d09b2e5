/*
 * Plays one sound file through an Android MediaPlayer and keeps its own State alongside the
 * player's, so that play, pause and stop only make calls that fit the current phase. setFilePath
 * must run first to give the player its data source. play then prepares and starts the sound,
 * firing the SoundStart trigger with this node's identifier, or resumes it after a pause. stop and
 * the completion callback both end in the SoundFinish trigger.
 */
package jalsanor.hamastars.magicvr.Object.Resource;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.magicvr.Event.Trigger.TriggerEventBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;

public class SoundResource extends ModelNode implements MediaPlayer.OnCompletionListener {
    private static final String TAG="SoundResource";
    private enum State{
        stopped,
        playing,
        pause,
        initialized,
        completed
    }

    private MediaPlayer mediaPlayer=null;
    private String filePath="";
    private boolean isLoop=false;
    private int volume=50;                  //0-100

    private State state=State.initialized;

    public SoundResource(){
        mediaPlayer=new MediaPlayer();

        mediaPlayer.setOnCompletionListener(this);
    }

    public MediaPlayer getMediaPlayer(){
        return mediaPlayer;
    }

    @Override
    public String getFilePath(){
        return filePath;
    }

    @Override
    public void setFilePath(final String path) {
        filePath=path;
        try{
            // Backslashes are turned into the platform separator and the path is resolved under
            // GlobalData.projectPath. An IOException is only logged and leaves no data source set.
            mediaPlayer.setDataSource(GlobalData.projectPath+File.separator+filePath.replace("\\",File.separator));
        } catch(IOException ioException){
            DebugMessage.errorLog(TAG,"setFilePath","IOException: "+ioException.toString());
        }
    }

    public void play(final boolean isLoop,int volume){
        // The volume is clamped to 0-100 and scaled to MediaPlayer's 0.0-1.0 range; for example,
        // 150 becomes 100 and a gain of 1.0, and 30 becomes 0.3.
        this.volume=Math.max(0, Math.min(100, volume));

        try{
            mediaPlayer.setLooping(isLoop);
            mediaPlayer.setVolume(this.volume/100.0f,this.volume/100.0f);

            if(!mediaPlayer.isPlaying()){
                // A paused player resumes with start() alone. From any other state the player is
                // prepared again, which MediaPlayer requires after stop(), and the start trigger
                // fires only on this path.
                if(!state.equals(State.pause)){
                    mediaPlayer.prepare();
                    TriggerEventBased.checkTriggerWithString("Event.Trigger.File.SoundStart",identifier);
                }
                mediaPlayer.start();
                state=State.playing;
            }
        } catch(Exception e){
            // Any failure is only logged, and state keeps its previous value.
            DebugMessage.errorLog(TAG,"play","Exception: "+e.toString());
        }
    }

    public void pause(){
        try{
            if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                state=State.pause;
            }
        } catch(Exception e){
            DebugMessage.errorLog(TAG,"pause","Exception: "+e.toString());
        }
    }

    public void stop(){
        try{
            if (mediaPlayer!=null) {
                // 停止播放
                if(state.equals(State.pause) || state.equals(State.playing) || state.equals(State.completed)) mediaPlayer.stop();

                state=State.stopped;
                TriggerEventBased.checkTriggerWithString("Event.Trigger.File.SoundFinish",identifier);
            }
        } catch(Exception e){
            DebugMessage.errorLog(TAG,"stop","Exception: "+e.toString());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A non-looping sound that reaches its end goes through stop(), so both natural completion
        // and an explicit stop fire the finish trigger.
        if(!mp.isLooping()){
            state=State.completed;
            stop();
        }
    }
}
