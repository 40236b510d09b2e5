package jalsanor.hamastars.ebook.GoogleDrive;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import jalsanor.hamastars.ebook.Youtube.GoogleAccount;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.ToastMsg;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * An activity signed in to a Google account (GoogleAccount: the one chosen before, else the account
 * chooser asks) that shows the account's Google Drive in DriveFileListView, from its root: it lists
 * a folder, uploads to it, downloads from it and creates folders in it. Shown by itself it is for
 * downloading a backup of the notes; UploadNoteActivity uploads one.
 */
public class GoogleAccountBasedActivity extends Activity {

    private static final String TAG = "GoogleAccountBasedActivity";
    /**
     * The MIME type Drive gives folders.
     */
    private static final String FOLDER = "application/vnd.google-apps.folder";

    /** The Drive folder being shown; null means the root. */
    public static String CURRENT_FOLDER_ID;

    private DriveFileListView driveFileListView;
    private Drive drive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GlobalSetting.currentActivity = this;
        CURRENT_FOLDER_ID = null;
        // The view is told whether this is UploadNoteActivity, which uploads instead of
        // downloading.
        driveFileListView = new DriveFileListView(this, this instanceof UploadNoteActivity);
        setContentView(driveFileListView);
        // With a saved account, the Drive opens at once. Otherwise the chooser's answer arrives in
        // onActivityResult.
        if (GoogleAccount.getSelf().loadGoogleAccount()) {
            openDrive();
        } else {
            GoogleAccount.getSelf().chooseGoogleAccount();
        }
    }

    /** The account chosen is kept for the next time; without one there is no Drive to show. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GoogleAccount.REQUEST_ACCOUNT) {
            // A cancelled chooser or a missing account name closes the activity.
            if (resultCode == RESULT_OK && data != null && data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) != null) {
                GoogleAccount.googleAccountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                // The credential is set before openDrive, which builds the Drive client from it.
                GoogleAccount.googleCredential.setSelectedAccountName(GoogleAccount.googleAccountName);
                GoogleAccount.getSelf().saveGoogleAccount();
                openDrive();
            } else {
                finish();
            }
        }
    }

    private void openDrive() {
        drive = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), GoogleAccount.googleCredential)
                .setRootUrl(GoogleAccount.rootUrl()).setApplicationName(getPackageName()).build();
        // Shown while the first list loads. Calls with 0 take it away on a failure or a finished
        // download.
        Utility.showWaitingMessage(this, 1, "", false);
        query(CURRENT_FOLDER_ID);
    }

    /** A Drive call, off the UI thread. */
    private interface DriveCall {
        void run() throws IOException;
    }

    /** Runs the call in the background; when it fails the waiting message goes and the failure is told. */
    private void background(final String what, final DriveCall call) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only IOException is handled here.
                    call.run();
                } catch (IOException e) {
                    DebugMessage.errorLog(TAG, what, e.toString());
                    if (e instanceof UserRecoverableAuthIOException) {
                        // The intent asks the user for consent. The call is not retried here, and
                        // the failure is still told.
                        startActivity(((UserRecoverableAuthIOException) e).getIntent());
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utility.showWaitingMessage(GoogleAccountBasedActivity.this, 0, "", false);
                            new ToastMsg(GoogleAccountBasedActivity.this, Utility.getString("networkError", "網路連線失敗"));
                        }
                    });
                }
            }
        }).start();
    }

    private static String parent(String folderId) {
        // "root" is Drive's name for the root folder.
        return folderId == null ? "root" : folderId;
    }

    /** Lists the folder's files and folders (the root for null) in the view. */
    public void query(final String folderId) {
        background("query", new DriveCall() {
            @Override
            public void run() throws IOException {
                // Lists the folder's children that are not in the trash. Only id, name and
                // mimeType are asked for, so other fields of each File are null.
                final List<File> files = drive.files().list().setQ("'" + parent(folderId) + "' in parents and trashed = false")
                        .setFields("files(id, name, mimeType)").execute().getFiles();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view is updated on the UI thread.
                        driveFileListView.updateList(files);
                    }
                });
            }
        });
    }

    /** Puts the zip in the folder shown, then lists the folder again. */
    public void uploadZipFile(final String zipFilePath) {
        background("uploadZipFile", new DriveCall() {
            @Override
            public void run() throws IOException {
                java.io.File zip = new java.io.File(zipFilePath);
                // CURRENT_FOLDER_ID is read when the thread runs, not when the upload was asked
                // for.
                File metadata = new File().setName(zip.getName()).setParents(Collections.singletonList(parent(CURRENT_FOLDER_ID)));
                drive.files().create(metadata, new FileContent("application/zip", zip)).execute();
                // The new list is fetched on a further background thread.
                query(CURRENT_FOLDER_ID);
            }
        });
    }

    /**
     * Downloads the file into the folder under its Drive name. When the download ends the waiting
     * message goes and the handler gets a Message whose obj is the downloaded java.io.File.
     */
    public void downloadFile(final String fileId, final String downloadDirectoryPath, final Handler handler) {
        background("downloadFile", new DriveCall() {
            @Override
            public void run() throws IOException {
                java.io.File folder = new java.io.File(downloadDirectoryPath);
                folder.mkdirs();
                // Two requests: one for the name, one for the content. A file of the same name in
                // the folder is overwritten.
                final java.io.File downloaded = new java.io.File(folder, drive.files().get(fileId).execute().getName());
                try (OutputStream out = new FileOutputStream(downloaded)) {
                    drive.files().get(fileId).executeMediaAndDownloadTo(out);
                }
                // The stream is already closed here, so the handler gets the whole file.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utility.showWaitingMessage(GoogleAccountBasedActivity.this, 0, "", false);
                        handler.sendMessage(handler.obtainMessage(0, downloaded));
                    }
                });
            }
        });
    }

    /** Makes the folder in the folder shown, then lists the folder again. */
    public void createFolder(final String folderName) {
        background("createFolder", new DriveCall() {
            @Override
            public void run() throws IOException {
                // The folder MIME type makes this a folder; it has no content.
                File metadata = new File().setName(folderName).setMimeType(FOLDER).setParents(Collections.singletonList(parent(CURRENT_FOLDER_ID)));
                drive.files().create(metadata).execute();
                query(CURRENT_FOLDER_ID);
            }
        });
    }
}
