package jalsanor.hamastars.ebook.WhiteBoardObject;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.Interface.SyncAbleObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;

/**
 * A link button (its picture XFileName, when given, at its bounds): a tap opens the web address
 * URL in the browser. A YouTube video (youtu.be/ID or youtube.com/watch?v=ID) plays in the
 * reader's YouTube player over the button when the reader has one (Config.usingYoutubeAPI and a
 * player given to Main.youtubePlayer). A tap sends "OPEN" to the synchronised screens, which open
 * the link too.
 */
public class HyperLinkObject extends PlacedObject implements SyncAbleObject {

	public HyperLinkObject(Context context) {
		super(context);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				open();
				sendBookSyncMessage("OPEN");
			}
		});
	}

	public void initial(int width, int height) {
		parentWidth = width;
		parentHeight = height;
	}

	public void parseXml() {
		place(parentWidth, parentHeight);
		addPicture();
	}

	private void open() {
		Uri link = Uri.parse(text("URL"));
		String video = "youtu.be".equals(link.getHost()) ? link.getLastPathSegment()
				: link.getHost() != null && link.getHost().endsWith("youtube.com") ? link.getQueryParameter("v") : null;
		if (video != null && Config.usingYoutubeAPI && Main.youtubePlayer != null) {
			// This records which link the shared player is now showing for.
			Main.hyperLinkObjectWithYoutbePlayer = this;
			int[] place = new int[2];
			// Window coordinates put the player over this button's place on screen.
			getLocationInWindow(place);
			RelativeLayout.LayoutParams player = new RelativeLayout.LayoutParams(getWidth(), getHeight());
			player.leftMargin = place[0];
			player.topMargin = place[1];
			Main.youtubePlayerFragmentContainer.setLayoutParams(player);
			Main.youtubePlayerFragmentContainer.setVisibility(VISIBLE);
			Main.youtubePlayerFragmentContainer.bringToFront();
			Main.youtubePlayer.loadVideo(video);
		} else {
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, link));
		}
	}

	@Override
	public void startSync(String params) {
		// Only "OPEN" is acted on; the link has no close.
		if (params.equals("OPEN")) {
			open();
		}
	}
}
