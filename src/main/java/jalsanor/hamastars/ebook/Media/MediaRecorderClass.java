/*
 * Records microphone audio as AAC into the file path given at construction, using a MediaRecorder
 * configured once in the constructor. startRecord prepares and starts it, only logging failures.
 * endRecord or stopRecord then stops and releases it and drops the reference. stopRecord also
 * clears isRecording and interrupts recordThread, which the caller must have assigned.
 */
package jalsanor.hamastars.ebook.Media;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 錄音功能
 * */
public class MediaRecorderClass  {
	
	final String DEV = "MediaRecorderClass";

	
	public boolean isRecording = false;
	int timer = 5000;
	long finalTime = 0;
	int offset = 0;
	public Thread recordThread;
	
	MediaRecorder mediaRecorder;
	

	public String targetFilePath = null;
    public File targetFile = null;
    
    File sendDirectory;
    Context context;
    
 

    
	public MediaRecorderClass(Context context,String filePath ){
		this.context = context;
		this.targetFilePath = filePath;
		
		Log.d (DEV,"targetFilePath=" + this.targetFilePath);
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		
		// The output file must be set before prepare, which startRecord calls.
		mediaRecorder.setOutputFile(this.targetFilePath);

	}

	public void startRecord(){
		try {
  			Log.d (DEV,"startRecord");
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IllegalStateException e) {
			Log.e (DEV,"IllegalStateException "+ e.toString());
		} catch (IOException e) {
			Log.e (DEV,"IOException "+ e.toString());
		}
	}
	
	public void endRecord(){
		
		Log.d (DEV,"endRecord");
		mediaRecorder.stop();
		mediaRecorder.release();
		// With the reference cleared, any later call on this instance throws NullPointerException,
		// so recording again needs a new instance.
		mediaRecorder = null;
		
	}
	
	public void stopRecord(){
		 mediaRecorder.stop();  
         mediaRecorder.release();   
		mediaRecorder = null;
		isRecording = false;
		// Throws NullPointerException unless the caller has assigned recordThread.
		recordThread.interrupt();
		
		if(mediaRecorder != null){
			mediaRecorder.stop();
			
		}
	}
}
