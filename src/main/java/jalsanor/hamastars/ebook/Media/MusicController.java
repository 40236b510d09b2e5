package jalsanor.hamastars.ebook.Media;

import android.media.MediaPlayer;

/**
 * Plays the book's background music or an additional piece of music
 * (Controller.backgroundMusicController and Controller.additionMusicController).
 */
public class MusicController {

	public MediaPlayer SoundPlayer;

	public boolean loadSound(String fileName) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setSoundVolume(float volume) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void playSound(boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void turnOnSound() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void turnOffSound() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void stopAdditionalMusic() {
		throw new UnsupportedOperationException("not written yet");
	}
}
