package jalsanor.hamastars.ebook.Media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import jalsanor.hamastars.ebook.Main;

public class MicroPhoneController {

	final String DEV = "MicroPhone";
	public Thread recordThread;
	private boolean isRun = false;
	private AudioRecord ar;
	private static int SAMPLE_RATE_IN_HZ = 8000  ;
	private int bs;
	final double dB_THRESHOLD = 35;

	public double dB;

	int minSize;

	/**
	 * The buffer size is the minimum the device allows for 8000 Hz mono 16-bit PCM; isBlowing
	 * reads in chunks of this many samples.
	 */
	public MicroPhoneController() {
		minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		ar = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
				minSize);
	}

	/**
	 * Clearing isRun ends the reading in isBlowing after the current read, and the worker loop
	 * with it.
	 */
	public void stop() {
		Log.d(DEV, "stop");
		isRun = false;
		if (recordThread != null) {
			this.recordThread.interrupt();
		}
		Main.controller.audioObject = null;
		       try {  
		           if( ar != null ) {  
		              ar.stop();  
		           }  
		       } catch(Exception e) {  
					Log.e(DEV, e.toString());  		       } 
		
	}

	public void start() {
		if (!isRun) {
			Log.d(DEV, "start");
			
			// isBlowing runs on this worker thread; the result is passed through the handler so
			// the animation plays on the thread that built this controller.
			recordThread = new Thread(new Runnable() {
				@Override
				public void run() {
					isRun = true;
					while (isRun) {
						if (isBlowing()) {
							handler.sendEmptyMessage(1);
						}
					}
				}
			});
			recordThread.start();
		}
	}

	/**
	 * 偵測到吹氣時播放吹氣動畫
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Main.controller.playBlowAnimation();
			}
		}
	};

	/**
	 * Blocks, reading samples until one exceeds 27000 in magnitude (16-bit samples reach 32767),
	 * then stops recording and returns true; false once the controller is stopped. Any exception
	 * stops the worker loop by clearing isRun.
	 */
	public boolean isBlowing() {

		Log.d(DEV, "go in isBlowing");

		short[] buffer = new short[minSize];
		int length = minSize;
		try {
			ar.startRecording();
			while (isRun) {
				
				ar.read(buffer, 0, length);

				for (int i = 0; i < length; i++) {
					if (Math.abs(buffer[i]) > 27000) {
							ar.stop();
							return true ;
						}
				}
			}
			return false;
		} catch (Exception e) {
			isRun = false;
			return false;
			
		}
	
	}

}
