package jalsanor.hamastars.ebook.Media;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

import jalsanor.hamastars.ebook.Main;

/**
 * Plays the book's background music or an additional piece of music
 * (Controller.backgroundMusicController and Controller.additionMusicController).
 */
public class MusicController {

	public MediaPlayer SoundPlayer;
	/** Set when turnOffSound paused the music, so that turnOnSound goes on with it. */
	private boolean pausedByTurnOff;

	/** Opens a sound file of the book (Main.loader.LoadMedia); false when there is none. */
	public boolean loadSound(String fileName) {
		// Any earlier player is released first, so a failed load leaves no music at all.
		stopAdditionalMusic();
		// LoadMedia gives the file in the book folder, so a resource missing from the book is
		// reported as false rather than thrown.
		if (fileName == null || fileName.equals("") || !new File(Main.loader.LoadMedia(fileName)).exists()) {
			return false;
		}
		SoundPlayer = new MediaPlayer();
		try {
			SoundPlayer.setDataSource(Main.loader.LoadMedia(fileName));
			// prepare blocks until the file is ready to play.
			SoundPlayer.prepare();
		} catch (IOException e) {
			// The half-built player is released, and SoundPlayer is null again.
			stopAdditionalMusic();
			return false;
		}
		return true;
	}

	/**
	 * This method and playSound need a sound from a successful loadSound; otherwise SoundPlayer is
	 * null.
	 */
	public void setSoundVolume(float volume) {
		SoundPlayer.setVolume(volume, volume);
	}

	/** Starts the music, from its beginning when fromStart. */
	public void playSound(boolean fromStart) {
		if (fromStart) {
			SoundPlayer.seekTo(0);
		}
		SoundPlayer.start();
	}

	/** The reader goes to the background or a video plays: the music pauses. */
	public void turnOffSound() {
		if (SoundPlayer != null && SoundPlayer.isPlaying()) {
			SoundPlayer.pause();
			// Set only when music was actually playing, so turnOnSound never starts music the
			// reader had stopped.
			pausedByTurnOff = true;
		}
	}

	/** Goes on with the music turnOffSound paused. */
	public void turnOnSound() {
		if (pausedByTurnOff) {
			pausedByTurnOff = false;
			SoundPlayer.start();
		}
	}

	public void stopAdditionalMusic() {
		if (SoundPlayer != null) {
			SoundPlayer.release();
			SoundPlayer = null;
		}
		// Cleared so that a later turnOnSound does not start a released player.
		pausedByTurnOff = false;
	}
}
