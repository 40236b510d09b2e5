package jalsanor.hamastars.ebook.Youtube;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.DriveScopes;

import java.util.Arrays;

import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * The Google account used to upload videos to YouTube and to keep notes on Google Drive: chooses
 * it, keeps its name and its credential, and saves the choice.
 */
public class GoogleAccount {

	/** The request of the account chooser, whose answer (AccountManager.KEY_ACCOUNT_NAME) Main and GoogleAccountBasedActivity take. */
	public static final int REQUEST_ACCOUNT = 300;
	/**
	 * The preference file and key under which the chosen account name is kept.
	 */
	private static final String PREFERENCES = "GoogleAccount";
	private static final String ACCOUNT_NAME = "accountName";

	/**
	 * saveGoogleAccount writes this field as it stands, so it must hold the chosen name first.
	 */
	public static String googleAccountName;
	public static GoogleAccountCredential googleCredential;

	private static GoogleAccount self;

	public static GoogleAccount getSelf() {
		if (self == null) {
			self = new GoogleAccount();
		}
		return self;
	}

	/** Google's services: www.googleapis.com, or what the google.apis setting names. */
	public static String rootUrl() {
		// When the google.apis system property is set, it replaces the base URL. It must end in
		// '/', since paths such as upload/youtube/v3/videos are appended to it.
		return System.getProperty("google.apis", "https://www.googleapis.com/");
	}

	/** Shows Google's account chooser over the current activity. */
	public void chooseGoogleAccount() {
		Activity activity = GlobalSetting.currentActivity;
		// Each call replaces googleCredential with a new credential, so a credential taken earlier
		// no longer matches the field.
		googleCredential = credential(activity);
		activity.startActivityForResult(googleCredential.newChooseAccountIntent(), REQUEST_ACCOUNT);
	}

	/** Whether the account chosen before is on the device; googleCredential is then its credential. */
	public boolean loadGoogleAccount() {
		Activity activity = GlobalSetting.currentActivity;
		googleCredential = credential(activity);
		googleAccountName = preferences(activity).getString(ACCOUNT_NAME, null);
		// A null name, or one no longer on the device, leaves no account selected, and then false
		// is returned.
		googleCredential.setSelectedAccountName(googleAccountName);
		return googleCredential.getSelectedAccountName() != null;
	}

	public void saveGoogleAccount() {
		// apply() writes in the background. A null name removes the key.
		preferences(GlobalSetting.currentActivity).edit().putString(ACCOUNT_NAME, googleAccountName).apply();
	}

	private static GoogleAccountCredential credential(Context context) {
		// The application context keeps the credential from holding the activity. The Drive and
		// YouTube upload scopes are asked for together, so one account serves both.
		return GoogleAccountCredential.usingOAuth2(context.getApplicationContext(),
				Arrays.asList(DriveScopes.DRIVE, "https://www.googleapis.com/auth/youtube.upload"));
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
