package jalsanor.hamastars.ebook.synchronism;

/**
 * Plays the voice of one sync user as it arrives over UDP.
 */
public class AudioReceiver {

	public boolean isReceiving;
	public String userID;

	public AudioReceiver() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void startReceive() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void stopReceive() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void getByteFromRemote(byte[] audioBytes) {
		throw new UnsupportedOperationException("not written yet");
	}
}
