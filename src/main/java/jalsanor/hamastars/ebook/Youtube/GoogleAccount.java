package jalsanor.hamastars.ebook.Youtube;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

/**
 * The Google account used to upload videos to YouTube: chooses it, keeps its name and its
 * credential, and saves the choice.
 */
public class GoogleAccount {

	public static String googleAccountName;
	public static GoogleAccountCredential googleCredential;

	public static GoogleAccount getSelf() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void chooseGoogleAccount() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void saveGoogleAccount() {
		throw new UnsupportedOperationException("not written yet");
	}
}
