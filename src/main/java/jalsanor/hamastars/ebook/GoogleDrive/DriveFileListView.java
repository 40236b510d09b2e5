/*
 * Shows a Google Drive folder browser: a top bar with a back button, a horizontal breadcrumb bar
 * of FolderView entries, a scrollable list of FileView rows, and a bottom bar holding either the
 * upload or the download button, depending on isUpload. The host context must be a
 * GoogleAccountBasedActivity, which runs query, upload, download and folder creation; query
 * results come back through updateList. The current folder is kept in the static
 * GoogleAccountBasedActivity.CURRENT_FOLDER_ID, and folderNameList mirrors the breadcrumb path
 * from the root to that folder. A chosen file is downloaded into downloadHandler, which unzips it
 * off the UI thread and then restarts Main with a reloadNote command.
 */
package jalsanor.hamastars.ebook.GoogleDrive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.ImportingBookOperation;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.CustomEditText;

public class DriveFileListView extends RelativeLayout {

    /**
     * Log tag passed to DebugMessage.errorLog by the download handler.
     */
    private static final String TAG = "DriveFileListView";
    private LinearLayout baseLayout = null;
    private Context context = null;
    private RelativeLayout topBar = null;
    private TextView barTitile = null;
    private TextView backButton = null;
    /**
     * Sizes below start as unscaled values and are multiplied by scaledRatio once, in the
     * constructor.
     */
    private int topBarHeight = 50;
    /**
     * Breadcrumb entries in display order; index 0 is always the root entry, whose folder is null.
     */
    private List<FolderView> folderNameList = null;
    private LinearLayout folderListLayout = null;
    private int pathBarHeight = 45;
    private ScrollView scrollView = null;
    private LinearLayout fileListView = null;
    private RelativeLayout buttonContainer = null;
    private RelativeLayout uploadButton = null;
    private RelativeLayout downloadButton = null;
    private RelativeLayout createFolderButton = null;
    private int buttonContainerHeight = 45;
    private float scaledRatio = 1.0f;
    /**
     * True hides files (dimmed) and shows the upload button; false enables file selection and
     * shows the download button.
     */
    private boolean isUpload = true;
    /**
     * Rows of the current listing, rebuilt by updateList and walked to keep only one row selected.
     */
    private List<FileView> fileViewList = null;
    /**
     * Row last marked selected through FileView.setSelected; the download button reads its
     * driveFile id.
     */
    private FileView selectedFileView = null;

    // Extracts the downloaded zip: xml files go to the note directory, everything else to resources as .dat
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // message.obj must be the downloaded zip File; this Handler uses the looper of the
            // thread that built this view, so it normally runs on the UI thread.
            final File downloadedFile = (File) message.obj;
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("編修檔解壓縮中");
            // Not cancelable, so the dialog stays until the worker thread dismisses it on success
            // or failure.
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Extraction runs on a new thread; every UI change goes back through runOnUiThread, so
            // context must be an Activity.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ZipFile zipFile = new ZipFile(downloadedFile);
                        // Entry names are decoded as Big5 so that Chinese file names resolve
                        // correctly.
                        zipFile.setFileNameCharset("Big5");
                        final List<FileHeader> headerList = zipFile.getFileHeaders();
                        for (int i = 0; i < headerList.size(); i++) {
                            final FileHeader header = headerList.get(i);
                            // The extension test is an exact, case-sensitive match on "xml"; every
                            // other entry is treated as a resource.
                            if (ImportingBookOperation.getExtension(header.getFileName()).equals("xml")) {
                                // Note files go into a folder named after Main.currentNoteID under
                                // the user object directory, keeping their path inside the zip.
                                String noteDirectory = Config.getTargetDirectoryPath() + File.separator +
                                        Config.userCreateObjectDirectoryName + File.separator + Main.currentNoteID;
                                // An entry whose resolved path would leave the note directory, for
                                // example one containing "..", is logged and skipped, and the loop
                                // moves on.
                                if (isInsideDirectory(noteDirectory, header.getFileName())) {
                                    zipFile.extractFile(header, noteDirectory);
                                } else {
                                    DebugMessage.errorLog(TAG, "downloadHandler", "Skipped entry: " + header.getFileName());
                                }
                            } else {
                                // Resources keep only the name returned by
                                // FileOperation.getFileName and are written flat into the resource
                                // directory with ".dat" appended.
                                String fileName = FileOperation.getFileName(header.getFileName());
                                String resourceDirectory = Config.getTargetDirectoryPath() + File.separator + Config.ResourceDirectoryPath;
                                if (isInsideDirectory(resourceDirectory, fileName + ".dat")) {
                                    // This four-argument extractFile overload writes the entry
                                    // under the new name fileName + ".dat" instead of its own
                                    // path.
                                    zipFile.extractFile(header, resourceDirectory, null, fileName + ".dat");
                                } else {
                                    DebugMessage.errorLog(TAG, "downloadHandler", "Skipped entry: " + header.getFileName());
                                }
                            }
                            // Copies the loop index into a final local so the UI runnable can read
                            // it.
                            final int currentIndex = i;
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Integer percentage of entries handled so far. With 4
                                    // entries, after the third (index 2) it is (3*100)/4 = 75, and
                                    // after the last it is 100. An empty zip never enters the
                                    // loop, so no division happens.
                                    progressDialog.setProgress(((currentIndex + 1) * 100) / headerList.size());

                                }
                            });
                        }

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });

                        // These steps run only when every entry extracted without a ZipException.
                        // On failure, the zip is deleted, the dialog is dismissed with an error
                        // message, and Main is not restarted.
                        downloadedFile.delete();
                        // Starts Main with command "reloadNote" so it reloads the newly extracted
                        // note, then finishes this activity.
                        Intent intent = new Intent();
                        intent.setClass(context, Main.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("command", "reloadNote");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        ((Activity) context).finish();

                    } catch (ZipException zipException) {
                        // Only a ZipException reaches this path; the zip is removed and the user
                        // sees a failure alert instead of a restart.
                        DebugMessage.errorLog(TAG, "downloadHandler", "ZipException: " + zipException.toString());
                        downloadedFile.delete();
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("編修檔解壓縮失敗");
                                builder.setNegativeButton("確定", null);
                                builder.show();
                            }
                        });

                    }
                }
            }).start();

        }
    };


    /**
     * Builds the whole screen at once: scales the bar heights, then stacks the top bar, path bar,
     * file list and button bar vertically inside baseLayout.
     */
    public DriveFileListView(Context context, boolean isUpload) {
        super(context);
        this.context = context;
        this.isUpload = isUpload;
        scaledRatio = CheckDeviceLayout.scaledRatioByDpi();
        // For example, with a ratio of 1.5 the top bar becomes (int)(50*1.5) = 75 px, and the 45
        // unit bars become (int)67.5 = 67 px.
        topBarHeight = (int) (topBarHeight * scaledRatio);
        pathBarHeight = (int) (pathBarHeight * scaledRatio);
        buttonContainerHeight = (int) (buttonContainerHeight * scaledRatio);
        baseLayout = new LinearLayout(context);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addView(baseLayout);

        topBar = new RelativeLayout(context);
        topBar.setBackgroundColor(Color.parseColor("#eef6f9"));
        topBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topBarHeight));
        baseLayout.addView(topBar);

        barTitile = new TextView(context);
        barTitile.setText("備課資料存取");
        barTitile.setGravity(Gravity.CENTER);
        barTitile.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        barTitile.setTextSize(22);
        topBar.addView(barTitile);

        backButton = new TextView(context);
        backButton.setTextColor(Color.parseColor("#4886c8"));
        backButton.setText("＜返回");
        backButton.setTextSize(20);
        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backButtonParams.addRule(CENTER_VERTICAL);
        backButtonParams.leftMargin = (int) (4 * scaledRatio);
        topBar.addView(backButton, backButtonParams);


        // This local HorizontalScrollView holds the breadcrumb; the vertical file list is the
        // field, assigned below through this.scrollView.
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("LungTeng/googleDrive/pathBg.png")));
        baseLayout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pathBarHeight));

        folderListLayout = new LinearLayout(context);
        folderListLayout.setOrientation(LinearLayout.HORIZONTAL);
        folderNameList = new ArrayList<>();
        // The root entry has a null folder and shows the "My Drive" label; FolderView's pop loops
        // never remove index 0.
        FolderView firstFolderView = new FolderView(context, null);
        folderNameList.add(firstFolderView);
        folderListLayout.addView(firstFolderView);
        FrameLayout.LayoutParams folderListLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, pathBarHeight);
        folderListLayoutParams.leftMargin = (int) (4 * scaledRatio);
        scrollView.addView(folderListLayout, folderListLayoutParams);

        this.scrollView = new ScrollView(context);
        this.scrollView.setBackgroundColor(Color.WHITE);
        // The list gets whatever screen height the three bars leave. With ScreenHeight 1200 and
        // ratio 1.5: 1200 - 75 - 67 - 67 = 991 px.
        this.scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.ScreenHeight - topBarHeight - pathBarHeight - buttonContainerHeight));
        baseLayout.addView(this.scrollView);

        fileListView = new LinearLayout(context);
        fileListView.setBackgroundColor(Color.WHITE);
        fileListView.setOrientation(LinearLayout.VERTICAL);
        fileListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.scrollView.addView(fileListView);

        buttonContainer = new RelativeLayout(context);
        buttonContainer.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("LungTeng/googleDrive/buttonContainerBg.png")));
        buttonContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonContainerHeight));
        baseLayout.addView(buttonContainer);

        uploadButton = new RelativeLayout(context);
        uploadButton.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("LungTeng/googleDrive/uploadButton.png")));
        // Width keeps the button image's 284:148 aspect. A 67 px height gives (int)(67/148.0*284)
        // = 128 px. The upload and download buttons share these params.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams((int) (buttonContainerHeight / 148.0f * 284), buttonContainerHeight);
        buttonParams.addRule(ALIGN_PARENT_RIGHT);
        // Only one of the upload or download buttons is ever attached; both still get click
        // listeners below.
        if (isUpload) {
            buttonContainer.addView(uploadButton, buttonParams);
        }

        downloadButton = new RelativeLayout(context);
        downloadButton.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("LungTeng/googleDrive/downloadButton.png")));
        if (!isUpload) {
            buttonContainer.addView(downloadButton, buttonParams);
        }

        createFolderButton = new RelativeLayout(context);
        createFolderButton.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("LungTeng/googleDrive/downloadButton.png")));
        RelativeLayout.LayoutParams createFolderButtonParams = new RelativeLayout.LayoutParams((int) (buttonContainerHeight / 148.0f * 284), buttonContainerHeight);

        uploadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the host to be both a GoogleAccountBasedActivity and an
                // UploadNoteActivity, since it reads zipFilePath from the latter.
                Utility.showWaitingMessage(context, 1, "上傳中，請稍候...", false);
                ((GoogleAccountBasedActivity) context).uploadZipFile(((UploadNoteActivity) context).zipFilePath);
            }
        });

        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download needs a selected row first; otherwise an alert asks the user to pick a
                // file.
                if (selectedFileView == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("請選擇要下載的編修檔");
                    builder.setNegativeButton("確定", null);
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("匯入確認");
                    builder.setMessage("現有備課資料將會移除，是否匯入？");
                    // Choosing "No" closes the whole activity, not just the dialog.
                    builder.setNegativeButton(Utility.getString("noMsg", "否"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity)context).finish();
                        }
                    });
                    builder.setPositiveButton(Utility.getString("yesMsg", "是"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Utility.showWaitingMessage(context, 1, "下傳中，請稍候...", false);
                            // The file is saved into a Download folder under the modify root; when
                            // it finishes, the activity is handed downloadHandler to deliver the
                            // File.
                            String downloadPath = Config.SDCardRoot + File.separator + Config.ModifyRootDirectoryPath + File.separator + "Download";
                            ((GoogleAccountBasedActivity)context).downloadFile(selectedFileView.driveFile.getId(), downloadPath, downloadHandler);
                        }
                    });
                    builder.show();
                }

            }
        });

        // Asks for a folder name in a dialog, prefilled with a default name, and passes it to the
        // activity's createFolder.
        createFolderButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("請輸入資料夾名稱");
                RelativeLayout layout = new RelativeLayout(context);
                final CustomEditText editText = new CustomEditText(context);
                editText.setText("新資料夾");
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        (int) (300 * CheckDeviceLayout.scaledRatioByDpi()),
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = (int) (10 * CheckDeviceLayout.scaledRatioByDpi());
                layoutParams.addRule(CENTER_HORIZONTAL);

                layout.addView(editText, layoutParams);
                builder.setView(layout);
                builder.setPositiveButton(Utility.getString("okMsg", "確定"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty name is ignored without closing feedback; a name made only of
                        // spaces is still sent.
                        if (!editText.getText().toString().equals("")) {
                            Utility.showWaitingMessage(context, 1, "", false);
                            ((GoogleAccountBasedActivity)context).createFolder(editText.getText().toString());
                        }
                    }
                });
                builder.setNeutralButton(Utility.getString("cancelMsg", "取消"), null);
                builder.show();
            }
        });

        // Back closes the hosting activity without any further cleanup.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

    /**
     * Canonicalizes both paths, which resolves "..", and then requires the target to start with
     * the base plus a separator. So "/a/bc" is not inside "/a/b", and an entry that resolves to
     * the directory itself returns false. Any IOException also returns false.
     */
    private static boolean isInsideDirectory(String directory, String entryName) {
        try {
            String basePath = new File(directory).getCanonicalPath();
            String targetPath = new File(directory, entryName).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException ioException) {
            return false;
        }
    }

    /**
     * Called with each query result: clears the rows and the view list, adds one FileView per
     * Drive item, then hides the waiting message (mode 0) shown before the query.
     */
    public void updateList(List<com.google.api.services.drive.model.File> fileList) {
        if (fileViewList == null) {
            fileViewList = new ArrayList<>();
        }
        fileViewList.clear();
        fileListView.removeAllViews();
        for (com.google.api.services.drive.model.File file : fileList) {
            FileView fileView;
            // Only the Drive folder MIME type counts as a folder (isFile false); every other type
            // becomes a file row.
            if (file.getMimeType().equals("application/vnd.google-apps.folder")) {
                fileView = new FileView(context, file, false, file.getName());
            } else {
                fileView = new FileView(context, file, true, file.getName());

            }
            fileViewList.add(fileView);
            fileListView.addView(fileView);
        }

        Utility.showWaitingMessage(context, 0, "", false);
    }

    /**
     * One breadcrumb entry. Clicking it goes back to that folder by dropping the entries after it
     * and querying its contents again.
     */
    private class FolderView extends TextView {

        /**
         * Drive folder this entry stands for; null marks the root.
         */
        private com.google.api.services.drive.model.File folder = null;

        public FolderView(Context context, final com.google.api.services.drive.model.File folder) {
            super(context);
            this.folder = folder;
            if (folder == null) {
                setText("我的雲端硬碟");
            } else {
                setText("》" + folder.getName());
            }
            setTextSize(20);
            setTextColor(Color.DKGRAY);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            setLayoutParams(layoutParams);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing while already at the root, since the current folder id is
                    // null there.
                    if (GoogleAccountBasedActivity.CURRENT_FOLDER_ID != null) {
                        if (folder == null) {
                            // Back to the root: drop every path entry after the first one
                            GoogleAccountBasedActivity.CURRENT_FOLDER_ID = null;
                            while (folderNameList.size() > 1) {
                                folderListLayout.removeView(folderNameList.get(folderNameList.size() - 1));
                                folderNameList.remove(folderNameList.size() - 1);
                            }
                            Utility.showWaitingMessage(context, 1, "", false);
                            ((GoogleAccountBasedActivity) context).query(GoogleAccountBasedActivity.CURRENT_FOLDER_ID);
                        } else if (!GoogleAccountBasedActivity.CURRENT_FOLDER_ID.equals(folder.getId())) {
                            // Pops the last entry until the clicked folder is last. The clicked
                            // entry is always present after index 0, so the loop stops before
                            // reaching the root.
                            while (!folderNameList.get(folderNameList.size() - 1).folder.getId().equals(folder.getId())) {
                                folderListLayout.removeView(folderNameList.get(folderNameList.size() - 1));
                                folderNameList.remove(folderNameList.size() - 1);
                            }
                            GoogleAccountBasedActivity.CURRENT_FOLDER_ID = folder.getId();
                            Utility.showWaitingMessage(context, 1, "", false);
                            ((GoogleAccountBasedActivity) context).query(GoogleAccountBasedActivity.CURRENT_FOLDER_ID);
                        }
                    }

                }
            });
        }
    }

    /**
     * One row of the listing: an icon, a name and a divider line. Clicking a folder opens it;
     * clicking a file in download mode toggles its selection.
     */
    private class FileView extends RelativeLayout {
        /**
         * Self reference so the anonymous click listener can compare and select this row.
         */
        private FileView fileView = null;
        private LinearLayout baseLayout = null;
        private RelativeLayout contentLayout = null;
        private RelativeLayout icon = null;
        private TextView fileNameView = null;
        private TextView fileSize = null;
        private TextView fileCount = null;
        private View gapLine = null;
        private boolean isFile = true;
        private boolean isSelected = false;
        private com.google.api.services.drive.model.File driveFile = null;

        public FileView(Context context, com.google.api.services.drive.model.File driveFile, boolean isFile, String fileName) {
            super(context);
            fileView = this;
            this.driveFile = driveFile;
            this.isFile = isFile;
            // Row height of 70 units and icon side of 65 units, both scaled, for example 105 px
            // and 97 px at a ratio of 1.5.
            int viewHeight = (int) (70 * scaledRatio);

            int iconSideLength = (int) (65 * scaledRatio);

            baseLayout = new LinearLayout(context);
            baseLayout.setOrientation(LinearLayout.VERTICAL);
            baseLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            addView(baseLayout);

            contentLayout = new RelativeLayout(context);
            contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight));
            baseLayout.addView(contentLayout);

            gapLine = new View(context);
            gapLine.setBackgroundColor(Color.GRAY);
            gapLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1 * scaledRatio)));
            baseLayout.addView(gapLine);

            icon = new RelativeLayout(context);
            if (isFile) {
                icon.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("LungTeng/googleDrive/fileIcon.png")));
            } else {
                icon.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("LungTeng/googleDrive/folderIcon.png")));
            }
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSideLength, iconSideLength);
            iconParams.addRule(CENTER_VERTICAL);
            iconParams.leftMargin = (int) (5 * scaledRatio);
            contentLayout.addView(icon, iconParams);

            fileNameView = new TextView(context);
            // In upload mode files are dimmed and cannot be clicked into anything; only folders
            // stay active.
            if (isFile && isUpload) {
                icon.setAlpha(0.3f);
                fileNameView.setTextColor(Color.LTGRAY);
            } else {
                fileNameView.setTextColor(Color.BLACK);
            }
            fileNameView.setTextSize(20);
            fileNameView.setText(fileName);
            RelativeLayout.LayoutParams fileNameViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            fileNameViewParams.addRule(CENTER_VERTICAL);
            // The name starts 10 scaled units to the right of the icon's edge, so it never
            // overlaps the icon.
            fileNameViewParams.leftMargin = (int) (10 * scaledRatio) + iconSideLength;
            contentLayout.addView(fileNameView, fileNameViewParams);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second click on the selected file unselects it and clears
                    // selectedFileView; a click on another file selects it and unselects every
                    // other row.
                    if (isFile) {
                        if (!isUpload) {
                            if (isSelected) {
                                fileView.setSelected(false);
                                selectedFileView = null;
                            } else {
                                for (FileView view : fileViewList) {
                                    if (view.equals(fileView)) {
                                        view.setSelected(true);
                                    } else {
                                        view.setSelected(false);
                                    }
                                }
                            }
                        }

                    } else {
                        // Opening a folder pushes a breadcrumb entry, sets it as the current
                        // folder and queries its contents; the result arrives through updateList.
                        Utility.showWaitingMessage(context, 1, "", false);
                        final FolderView folderView = new FolderView(context, driveFile);
                        folderNameList.add(folderView);
                        folderListLayout.addView(folderView);
                        GoogleAccountBasedActivity.CURRENT_FOLDER_ID = driveFile.getId();
                        ((GoogleAccountBasedActivity) context).query(driveFile.getId());
                    }
                }
            });
        }

        /**
         * Overrides View.setSelected to keep the row's own isSelected flag and highlight
         * contentLayout. True also records this row as selectedFileView; false leaves
         * selectedFileView as it is, since the click handler clears it.
         */
        @Override
        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
            if (isSelected) {
                contentLayout.setBackgroundColor(Color.parseColor("#ecffea"));
                selectedFileView = fileView;
            } else {
                contentLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
