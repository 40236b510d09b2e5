package jalsanor.hamastars.ebook.Youtube;

import android.net.Uri;

/**
 * Uploads a recorded video to YouTube with the account chosen in GoogleAccount.
 */
public class UploadVideoToYoutube {

	public static UploadVideoToYoutube getSelf() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void startUploadingVideoToYoutube(Uri videoUri, String title, String description) {
		throw new UnsupportedOperationException("not written yet");
	}
}
