package jalsanor.hamastars.ebook.GoogleDrive;

/**
 * Uploads the zip of the current notes to a Google Drive folder chosen in DriveFileListView.
 */
public class UploadNoteActivity extends GoogleAccountBasedActivity {

    public String zipFilePath;
}
