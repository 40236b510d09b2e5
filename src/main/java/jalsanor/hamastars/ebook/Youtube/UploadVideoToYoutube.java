/*
 * Uploads a video from a content URI to YouTube on a background thread, with the credential that
 * GoogleAccount builds from the saved account name. startUploadingVideoToYoutube first checks for
 * a saved account. Without one it broadcasts RequestAuth and returns at once. Otherwise it shows a
 * waiting message, builds the video's JSON metadata, and sends the metadata and the stream through
 * a MediaHttpUploader. The waiting message is then closed and the outcome is toasted on the UI
 * thread.
 */
package jalsanor.hamastars.ebook.Youtube;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.gson.GsonFactory;

import java.io.IOException;
import java.io.InputStream;

import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.ToastMsg;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Uploads a recorded video to YouTube (a private video, through the YouTube Data API's resumable
 * upload) with the account chosen in GoogleAccount.
 */
public class UploadVideoToYoutube {

	private static UploadVideoToYoutube self;

	/**
	 * One instance is created on the first call; later calls return that same instance.
	 */
	public static UploadVideoToYoutube getSelf() {
		if (self == null) {
			self = new UploadVideoToYoutube();
		}
		return self;
	}

	/**
	 * Uploads the video in the background, then tells how it went. Without a chosen account Main is
	 * asked (RequestAuth) to show the chooser; it starts the upload again with the account chosen.
	 */
	public void startUploadingVideoToYoutube(final Uri videoUri, final String title, final String description) {
		// The activity is read once, so the background thread and the UI callback both use this
		// same activity.
		final Activity activity = GlobalSetting.currentActivity;
		// loadGoogleAccount also sets GoogleAccount.googleCredential, which the upload thread
		// passes to the uploader, so it has to run before the thread starts.
		if (!GoogleAccount.getSelf().loadGoogleAccount()) {
			LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("RequestAuth"));
			return;
		}
		Utility.showWaitingMessage(activity, 1, Utility.getString("uploading", "上傳中，請稍候..."), false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean uploaded = false;
				// try-with-resources closes the video stream whether the upload returns or throws.
				try (InputStream video = activity.getContentResolver().openInputStream(videoUri)) {
					GenericJson snippet = new GenericJson();
					snippet.set("title", title);
					snippet.set("description", description);
					GenericJson status = new GenericJson();
					// Together the objects form {snippet:{title,description},
					// status:{privacyStatus:"private"}}, the two parts that the URL's
					// part=snippet,status names.
					status.set("privacyStatus", "private");
					GenericJson metadata = new GenericJson();
					metadata.set("snippet", snippet);
					metadata.set("status", status);
					MediaHttpUploader uploader = new MediaHttpUploader(new InputStreamContent("video/*", video), new NetHttpTransport(),
							GoogleAccount.googleCredential);
					uploader.setMetadata(new JsonHttpContent(GsonFactory.getDefaultInstance(), metadata));
					// uploaded becomes true only for a 2xx final response, so a non-2xx answer
					// that throws nothing still ends in the failure toast.
					uploaded = uploader.upload(new GenericUrl(GoogleAccount.rootUrl() + "upload/youtube/v3/videos?part=snippet,status")).isSuccessStatusCode();
				} catch (UserRecoverableAuthIOException e) {
					DebugMessage.errorLog("UploadVideoToYoutube", "startUploadingVideoToYoutube", e.toString());
					// The exception's intent lets the user grant the account access; the upload is
					// not retried here, and the toast below reports failure.
					activity.startActivity(e.getIntent());
				} catch (IOException e) {
					DebugMessage.errorLog("UploadVideoToYoutube", "startUploadingVideoToYoutube", e.toString());
				}
				// A final copy is needed because the inner Runnable can't read the non-final
				// local.
				final boolean done = uploaded;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The call with 0 and empty text pairs with the call with 1 above, and
						// runs once the upload has ended, whatever its outcome.
						Utility.showWaitingMessage(activity, 0, "", false);
						new ToastMsg(activity, done ? Utility.getString("uploadSucceed", "上傳完成") : Utility.getString("uploadFailed", "上傳失敗"));
					}
				});
			}
		}).start();
	}
}
