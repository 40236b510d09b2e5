package jalsanor.hamastars.ebook.synchronism;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the voice of one sync user as it arrives over UDP: 8000 Hz mono 16-bit PCM, as
 * WebCamController records it.
 */
public class AudioReceiver {

	static final int SAMPLE_RATE = 8000;

	public boolean isReceiving;
	public String userID;
	private final AudioTrack track;

	public AudioReceiver() {
		// The smallest buffer the device accepts for this format.
		int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				size, AudioTrack.MODE_STREAM);
	}

	public void startReceive() {
		track.play();
		isReceiving = true;
	}

	public void stopReceive() {
		isReceiving = false;
		track.stop();
		// After release the track cannot play again, so a new stream needs a new AudioReceiver.
		track.release();
	}

	public void getByteFromRemote(byte[] audioBytes) {
		// In stream mode the write blocks until the bytes are queued. The length should be whole
		// 16-bit samples.
		track.write(audioBytes, 0, audioBytes.length);
	}
}
