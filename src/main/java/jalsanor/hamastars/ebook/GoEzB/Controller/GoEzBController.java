package jalsanor.hamastars.ebook.GoEzB.Controller;

import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

import jalsanor.hamastars.ebook.EnAndDecryption.CipherUtility;
import jalsanor.hamastars.ebook.GoEzB.BoardStyle.EmbeddedObject.EmbeddedObject;
import jalsanor.hamastars.ebook.GoEzB.BoardStyle.View.BoardStyleManagementView;
import jalsanor.hamastars.ebook.GoEzB.View.DialogFrameSelectionView;
import jalsanor.hamastars.ebook.GoEzB.View.DialogFrameSettingView;
import jalsanor.hamastars.ebook.GoEzB.View.EmbeddedObjectSettingView;
import jalsanor.hamastars.ebook.GoEzB.View.InteractiveObjectTypeSelectionView;
import jalsanor.hamastars.ebook.GoEzB.View.MaterialLibrarySelectionView;
import jalsanor.hamastars.ebook.GoEzB.View.StampSelectionView;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.Web.HttpClient;
import jalsanor.hamastars.ebook.WhiteBoardObject.DialogFrameObject;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.ToastMsg;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.SaveView2;

/**
 * The book editor's state held by Main.controller.goezbController: the editor views that are
 * open, the embedded object in focus and the picture chosen in a picker; it puts the chosen
 * pictures into the book and saves the book.
 */
public class GoEzBController {
	private static final String TAG = "GoEzBController";

	public BoardStyleManagementView boardStyleManagementView;
	public DialogFrameSelectionView dialogFrameSelectionView;
	public DialogFrameSettingView dialogFrameSettingView;
	public EmbeddedObjectSettingView embeddedObjectSettingView;
	public InteractiveObjectTypeSelectionView interactiveObjectTypeSelectionView;
	public MaterialLibrarySelectionView materialLibrarySelectionView;
	public StampSelectionView stampSelectionView;
	/**
	 * Set by EmbeddedObjectController.pick before the picker opens. addInteractiveObject fills it
	 * when isEdit.
	 */
	public EmbeddedObject currentEmbeddedObject;
	public String pictureFilePath;
	public EmbeddedObjectController embeddedObjectController = new EmbeddedObjectController();

	/** The asset chosen in a picker (pictureFilePath, under drawable/) is copied once into the book, at Controller.externalPicturePath. */
	public void savePicture() {
		File target = new File(Main.controller.externalPicturePath);
		// A file already at externalPicturePath is kept; a later call does not overwrite it.
		if (!target.exists()) {
			FileOperation.copyAssetsFile("drawable" + File.separator + pictureFilePath, target.getPath());
			// Listed as unsaved until saveBook has written the index.
			Main.controller.unsavedExternalFileList.add(target);
		}
	}

	/** The object being edited loses the focus: the video's edit frame closes, the dialog frames hide their handles. */
	public void clearObjectFoucse() {
		// Released only while the video's edit frame is showing.
		if (Main.controller.videoEditConfirmLayout != null && Main.controller.videoEditConfirmLayout.getVisibility() == View.VISIBLE) {
			Main.controller.videoEditConfirmLayout.release();
		}
		if (Main.controller.imageSection != null) {
			for (int i = 0; i < Main.controller.imageSection.getChildCount(); i++) {
				if (Main.controller.imageSection.getChildAt(i) instanceof DialogFrameObject) {
					((DialogFrameObject) Main.controller.imageSection.getChildAt(i)).endFocus();
				}
			}
		}
	}

	public void showPictureScrollSettingView(String[] filePathList, boolean isEdit) {
		// Paging "0" makes a picture scroll; the same formatter with "1" makes a slideshow.
		addInteractiveObject("PictureScrollObjectFormatter", "0", filePathList, isEdit);
	}

	public void showRotationSettingView(String[] filePathList, boolean isEdit) {
		// The 360° kind has no Paging attribute.
		addInteractiveObject("RotationImageObjectFormatter", null, filePathList, isEdit);
	}

	public void showSlideShowSettingView(String[] filePathList, boolean isEdit) {
		addInteractiveObject("PictureScrollObjectFormatter", "1", filePathList, isEdit);
	}

	/**
	 * The pictures, copied into the book, as one object of the kind (a picture scroll that pages,
	 * Paging "1", is a slideshow): in the place being edited (currentEmbeddedObject) when isEdit,
	 * else in the middle of the current page, half its size.
	 */
	private void addInteractiveObject(String formatterType, String paging, String[] filePathList, boolean isEdit) {
		// Copied first, so the object names files of the book's resource folder.
		String[] names = copyIntoBook(filePathList);
		HashMap<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("FormatterType", "Hamastar.AddIns.Whiteboard." + formatterType);
		attributes.put("Orientation", "horizontal");
		if (paging != null) {
			attributes.put("Paging", paging);
		}
		// The list is kept as an object. writeIndex writes it as an ImageList, since element
		// writes only plain values.
		attributes.put("XFileNameList", new ArrayList<String>(Arrays.asList(names)));
		if (isEdit) {
			embeddedObjectController.fill(names[0], attributes, currentEmbeddedObject);
			return;
		}
		GeneralProcedureSlice slice = Main.controller.currentProcedureSlice();
		// The page size must be a plain integer string, or parseInt throws. A 1024 x 768 page
		// gives an object at 256, 192, sized 512 x 384.
		String width = slice.sectionDictionary.get("Bounds.Size.Width").toString();
		String height = slice.sectionDictionary.get("Bounds.Size.Height").toString();
		// Each new object gets its own identifier.
		attributes.put("Identifier", UUID.randomUUID().toString());
		attributes.put("XFileName", names[0]);
		attributes.put("BoundaryPoint.Bounds.Location.X", String.valueOf(Integer.parseInt(width) / 4));
		attributes.put("BoundaryPoint.Bounds.Location.Y", String.valueOf(Integer.parseInt(height) / 4));
		attributes.put("BoundaryPoint.Bounds.Size.Width", String.valueOf(Integer.parseInt(width) / 2));
		attributes.put("BoundaryPoint.Bounds.Size.Height", String.valueOf(Integer.parseInt(height) / 2));
		attributes.put("InitialTargetSize.Width", width);
		attributes.put("InitialTargetSize.Height", height);
		// The object joins the current page; the reload shows it.
		slice.whiteboardObjectDictionaryArray.add(attributes);
		Main.controller.imageSection.reloadWhiteBoardObjectImage();
	}

	/**
	 * The pictures as files of the book's resource folder: those already there keep their names,
	 * others are copied in as pic_<page>_<uuid>.dat.
	 */
	String[] copyIntoBook(String[] filePathList) {
		File resource = new File(Config.getTargetDirectoryPath(), Config.ResourceDirectoryPath);
		String[] names = new String[filePathList.length];
		for (int i = 0; i < filePathList.length; i++) {
			File picture = new File(filePathList[i]);
			names[i] = picture.getName();
			// The parent folders are compared as paths. A picture whose path names the resource
			// folder in another form counts as outside and is copied.
			if (!resource.equals(picture.getParentFile())) {
				// The copy is named e.g. pic_3_<uuid>.dat on page 3, whatever the picture's type.
				names[i] = "pic_" + Main.controller.CurrentSlice + "_" + UUID.randomUUID().toString() + ".dat";
				FileOperation.copyFile(picture.getPath(), new File(resource, names[i]).getPath());
				// Tracked as unsaved until the book is saved.
				Main.controller.unsavedExternalFileList.add(new File(resource, names[i]));
			}
		}
		return names;
	}

	/** The save dialog: the book's details and how to save it (SaveView2); OK saves. */
	public void showSaveView() {
		// The save view is built once and reused, so the OK listener is set only once.
		if (Main.controller.saveView2 == null) {
			Main.controller.saveView2 = new SaveView2(Main.main);
			Main.controller.saveView2.setScreenSize(new int[] { Config.ScreenWidth, Config.ScreenHeight });
			Main.controller.saveView2.build();
			Main.controller.saveView2.setOKListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveBook();
				}
			});
			Main.mainLayout.addView(Main.controller.saveView2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		Main.controller.saveView2.show();
	}

	/**
	 * Saves the book with the details typed in: its objects (as its notes) and its index, after
	 * which it opens from them. A local release (or an upload) also ends the editing: the book
	 * then opens in the reader. An upload sends the book, zipped, to the library for the signed-in
	 * account (GoEzBookUpload.aspx), which answers "1" when it keeps it.
	 */
	private void saveBook() {
		final SaveView2 saveView = Main.controller.saveView2;
		saveView.callEditDone();
		saveView.hide();
		final File book = new File(Config.getTargetDirectoryPath());
		// The pages' objects are saved before the index that is written from them.
		Main.controller.saveUserCreateObject(true);
		try {
			IndexCreator.writeIndex(new File(book, "index.dat"));
		} catch (IOException e) {
			DebugMessage.errorLog(TAG, "saveBook", e.toString());
			new ToastMsg(Main.main, Utility.getString("saveFail", "儲存失敗"));
			// On failure the empty-book marker and the unsaved-file list are left as they were.
			return;
		}
		new File(book, Config.EmptyBook).delete();
		// The copied files now belong to the saved book.
		Main.controller.unsavedExternalFileList.clear();
		if (!saveView.saveLocalRadioButton.isChecked()) {
			// The isEditBook marker stays only when saveLocalRadioButton is checked.
			new File(book, Config.isEditBook).delete();
		}
		if (!saveView.uploadRadioButton.isChecked()) {
			new ToastMsg(Main.main, Utility.getString("saveSuccess", "儲存成功"));
			return;
		}
		// The upload runs off the UI thread; its toast is shown back on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean uploaded = upload(book);
				Main.main.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new ToastMsg(Main.main, uploaded ? Utility.getString("uploadSuccess", "上傳成功") : Utility.getString("uploadFail", "上傳失敗"));
					}
				});
			}
		}).start();
	}

	private boolean upload(File book) {
		File archive = new File(Main.main.getCacheDir(), book.getName() + ".zip");
		// An older archive is deleted first, so none of its entries end up in the new zip.
		archive.delete();
		try {
			ZipParameters parameters = new ZipParameters();
			// The book's files sit at the archive's root, not under the book folder's name.
			parameters.setIncludeRootFolder(false);
			new ZipFile(archive).addFolder(book.getPath(), parameters);
		} catch (ZipException e) {
			DebugMessage.errorLog(TAG, "upload", e.toString());
			return false;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("UserID", GlobalSetting.Account);
		params.put("sPWD", CipherUtility.getEncodePassword(GlobalSetting.PassWord));
		params.put("BookName", GlobalSetting.newBookName);
		params.put("Author", GlobalSetting.newBookAuthor);
		HttpClient httpClient = new HttpClient(Config.HOST_URL + "GoEzBookUpload.aspx");
		httpClient.setPost(params, "BookFile", archive, "application/zip");
		// Only the exact answer "1" counts as kept; a null answer is a failure.
		return "1".equals(httpClient.getResult());
	}
}
