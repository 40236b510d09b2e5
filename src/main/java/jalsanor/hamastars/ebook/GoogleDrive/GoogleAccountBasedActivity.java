package jalsanor.hamastars.ebook.GoogleDrive;

import android.app.Activity;
import android.os.Handler;

/**
 * An activity signed in to a Google account that lists, uploads to, downloads from and creates
 * folders on Google Drive for DriveFileListView.
 */
public class GoogleAccountBasedActivity extends Activity {

    /** The Drive folder being shown; null means the root. */
    public static String CURRENT_FOLDER_ID;

    public void query(String folderId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void uploadZipFile(String zipFilePath) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * When the download ends, sends the handler a Message whose obj is the downloaded java.io.File.
     */
    public void downloadFile(String fileId, String downloadDirectoryPath, Handler handler) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void createFolder(String folderName) {
        throw new UnsupportedOperationException("not written yet");
    }
}
