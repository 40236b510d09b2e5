package jalsanor.hamastars.ebook.Youtube;

import android.content.Context;
import android.net.Uri;
import android.widget.RelativeLayout;

/**
 * Asks for the title and description of a recorded video before it is uploaded to YouTube
 * (Controller.youtubeUploadInputView).
 */
public class YoutubeUploadInputView extends RelativeLayout {

	public YoutubeUploadInputView(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void setUploadedVideoUri(Uri uri) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Uri getUploadedVideoUri() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getVideoTitle() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getVideoDescription() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void show() {
		throw new UnsupportedOperationException("not written yet");
	}
}
