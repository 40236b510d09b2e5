package jalsanor.hamastars.ebook.Youtube;

import com.google.android.youtube.player.YouTubePlayer;

/**
 * Receives the YouTube player once Main's player fragment is initialised.
 */
public class YoutubeEventFunction implements YouTubePlayer.OnInitializedListener {

	public YoutubeEventFunction() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer player, boolean wasRestored) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void onInitializationFailure(String reason) {
		throw new UnsupportedOperationException("not written yet");
	}
}
