package jalsanor.hamastars.ebook.Youtube;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.DebugMessage;

/**
 * Receives the YouTube player once Main's player fragment is initialised: links to YouTube videos
 * then play in it (Main.youtubePlayer); without it they open outside the app.
 */
public class YoutubeEventFunction implements YouTubePlayer.OnInitializedListener {

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// Kept statically in Main, so YouTube links opened later play in this player.
		Main.youtubePlayer = player;
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		// Null makes YouTube links open outside the app, as they do before initialisation.
		Main.youtubePlayer = null;
		DebugMessage.errorLog("YoutubeEventFunction", "onInitializationFailure", String.valueOf(result));
	}
}
