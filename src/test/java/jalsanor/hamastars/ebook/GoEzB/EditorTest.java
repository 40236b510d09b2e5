/*
 * Runs the book editor on a new, empty book and checks the pages and objects it builds and the
 * files it copies into the book's Resource folder. Before each test, the EditBook folder beside
 * the sample book is deleted and made again with its edit and empty markers, the target directory
 * is pointed at it, and the GoEzB bookcase flag is set. open then starts Main and builds the
 * toolbar from EDITOR_TOOLBAR. Each test clicks a toolbar button, works the panel the editor opens
 * (find and press locate controls by tag or text), answers any picker request through picked, and
 * reads the slices, the whiteboard object dictionaries and the views on the current page.
 * AssetListing makes an asset folder list only the names of its entries.
 */
package jalsanor.hamastars.ebook.GoEzB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.GoEzB.BoardStyle.EmbeddedObject.EmbeddedObject;
import jalsanor.hamastars.ebook.GoEzB.BoardStyle.View.BoardStyleManagementView;
import jalsanor.hamastars.ebook.GoEzB.Controller.GoEzBController;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.ToolBar.ButtonController;
import jalsanor.hamastars.ebook.ToolBar.SubToolBarView;
import jalsanor.hamastars.ebook.WhiteBoardObject.DialogFrameObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.Notes;
import jalsanor.hamastars.ebook.WhiteBoardObject.PictureObject.PictureObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject.VideoObjectV3;
import jalsanor.hamastars.ebook.WhiteBoardObject.photo.PhotoObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll.PictureScrollPagingObject;
import jalsanor.hamastars.ebook.bookcaseView.BookcaseTest;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;
import norlemex.clibrary.LaunchFixture;
import stubs.server.LibraryServer;

/**
 * The book editor (GoEzB) on a new, empty book of the GoEzB bookcase (its folder marked
 * isEditBook and EmptyBook), opened as the bookcase opens a book, on a landscape tablet, with the
 * editor's toolbar buttons: pages from board styles, collage pages, stamps, the material library,
 * dialog frames, embedded objects, layers, videos and saving the book.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w1024dp-h768dp-land-mdpi", shadows = EditorTest.AssetListing.class)
public class EditorTest {
	/**
	 * Parsed by Utility.setToolBarButtonArrays into GlobalSetting.toolBarButtonArrays before the
	 * toolbar buttons are built.
	 */
	private static final String EDITOR_TOOLBAR = "-1:22,102,106,107,108,110,113";

	private File book;
	private File pictures;
	private ActivityController<Main> main;
	private ButtonController toolbar;

	@Before
	public void openANewBook() throws Exception {
		// The language is set before Main starts; several labels the tests match are English ones.
		GlobalSetting.Lang = "ENG";
		LaunchFixture.server();
		// The sample book's Resource folder supplies the pictures (page<n>.dat) and the movie file
		// the tests pick.
		pictures = new File(SampleBook.install(), "Resource");
		book = new File(pictures.getParentFile().getParentFile(), "EditBook");
		// Deleted first, so each test starts from an empty book and not from one an earlier test
		// saved.
		FileOperation.delFolder(book.getPath());
		new File(book, Config.ResourceDirectoryPath).mkdirs();
		// The two marker files make the folder a new book in edit mode; saving removes EmptyBook
		// and publishing removes isEditBook, as the save test checks.
		new File(book, Config.isEditBook).createNewFile();
		new File(book, Config.EmptyBook).createNewFile();
		Config.setTargetDirectoryPath(book.getPath());
		FliperBookCase.IsGoEzB_BookCase = true;
		open();
	}

	@After
	public void leaveTheEditor() {
		// Puts back the static settings the setup and the tests change, because statics outlive a
		// single test.
		GlobalSetting.Lang = "CHT";
		FliperBookCase.IsGoEzB_BookCase = false;
		GlobalSetting.isEditBook = false;
		Config.newVideoController = false;
		Config.goEzBookPublishToServer = false;
	}

	/** Opens the book and builds the editor's toolbar buttons. */
	private void open() throws Exception {
		// Starting Main again is also how the tests reopen the book after saving.
		main = SampleBook.start(null);
		// A fresh map each time, filled from EDITOR_TOOLBAR, then the buttons are built with the
		// controller's click function.
		GlobalSetting.toolBarButtonArrays = new HashMap<Integer, List<Integer>>();
		Utility.setToolBarButtonArrays(EDITOR_TOOLBAR, GlobalSetting.toolBarButtonArrays);
		toolbar = Main.controller.buttonController;
		toolbar.initToolBarButtons(Main.controller.toolBarButtonClickFunction);
		// The sub toolbar view is made again for the activity just started.
		Main.controller.subToolBarView = new SubToolBarView(main.get());
	}

	private static GoEzBController editor() {
		return Main.controller.goezbController;
	}

	private static ImageSection page() {
		return Main.controller.imageSection;
	}

	/** The panel's view with this tag (or the first text view whose text ends with it). */
	private static View find(View panel, Object tag) {
		// Views come in the order Notes.find gives. A tag matches by equals, so it may be an enum
		// or an asset path; a text matches by its ending; the first match wins.
		for (View view : Notes.find(panel, View.class)) {
			if (tag.equals(view.getTag()) || (view instanceof TextView && ((TextView) view).getText().toString().endsWith(tag.toString()))) {
				return view;
			}
		}
		throw new AssertionError("nothing like " + tag);
	}

	/** Taps the control showing this text: the text itself, or the button holding it. */
	private static void press(View panel, String text) {
		View control = find(panel, text);
		// Climbs from a label to its nearest ancestor with a click listener, since a label inside
		// a button layout has none of its own.
		while (!control.hasOnClickListeners()) {
			control = (View) control.getParent();
		}
		control.performClick();
		// Runs what the click posted to the main thread.
		ShadowLooper.idleMainLooper();
	}

	private static void nextStep(View panel) {
		press(panel, "〉");
	}

	private static void tap(View view) {
		// A down and an up at (5, 5) inside the view, a tap with no movement.
		Notes.touch(view, MotionEvent.ACTION_DOWN, 5, 5);
		Notes.touch(view, MotionEvent.ACTION_UP, 5, 5);
	}

	private String picture(int number) {
		return new File(pictures, "page" + number + ".dat").getPath();
	}

	/** The panel's pictures have come (they load on a thread of their own). */
	private static void loaded(final View panel) throws Exception {
		// Polls until no progress bar in the panel is visible.
		BookcaseTest.await(() -> {
			for (ProgressBar waiting : Notes.find(panel, ProgressBar.class)) {
				if (waiting.getVisibility() == View.VISIBLE) {
					return false;
				}
			}
			return true;
		});
	}

	/** What the picker gives back, as the gallery activity answers. */
	private void picked(int requestCode, Intent result) {
		ShadowActivity activity = shadowOf(main.get());
		// The request the editor started must carry the expected code; the result goes back as
		// RESULT_OK with the given extras.
		ShadowActivity.IntentForResult request = activity.getNextStartedActivityForResult();
		assertEquals(requestCode, request.requestCode);
		activity.receiveResult(request.intent, Activity.RESULT_OK, result);
		ShadowLooper.idleMainLooper();
	}

	private static List<HashMap<String, Object>> objects(int page) {
		return Main.controller.ProcedureSliceList.get(page).whiteboardObjectDictionaryArray;
	}

	@Test
	public void aNewBookHasThreePagesOfItsKindsAndAddsPagesFromBoardStyles() throws Exception {
		// A new book opens with three slices, the first using HomePage.jpg, and its inner page
		// picture is already in Resource.
		assertTrue(GlobalSetting.isEditBook);
		assertEquals(3, Main.controller.SliceCount);
		assertEquals("HomePage.jpg", Main.controller.ProcedureSliceList.get(0).sectionDictionary.get("ImageFileName"));
		assertTrue(new File(book, "Resource/InnerPage.dat").exists());

		toolbar.boardStyleManagementButton.performClick();
		final BoardStyleManagementView styles = editor().boardStyleManagementView;
		// Waits for both style lists, which load in the background.
		BookcaseTest.await(() -> styles.styleChoiceViewLists.size() == 2);
		// a static style (the first folder of emptybook) and the interactive style of two places
		styles.styleChoiceViewLists.get(0).get(0).performClick();
		// Switching to the interactive kind keeps the static choice, so picking its first style
		// makes two selected.
		find(styles, BoardStyleManagementView.StyleChoiceType.interactiveStyle).performClick();
		styles.styleChoiceViewLists.get(1).get(0).performClick();
		assertEquals(2, styles.selectedStyleViewList.size());
		// The next step adds the pages and sets the panel to null once it closes.
		nextStep(styles);
		BookcaseTest.await(() -> editor().boardStyleManagementView == null);

		// 3 + 2 = 5 slices, and the first added page, index 1, becomes current.
		assertEquals(5, Main.controller.SliceCount);
		assertEquals(1, Main.controller.CurrentSlice);
		HashMap<String, Object> staticPage = Main.controller.ProcedureSliceList.get(1).sectionDictionary;
		HashMap<String, Object> interactivePage = Main.controller.ProcedureSliceList.get(2).sectionDictionary;
		// The chosen style's picture is copied into Resource under a numbered name; the
		// interactive page records its StyleID.
		assertEquals("StaticBoard0.dat", staticPage.get("ImageFileName"));
		assertTrue(new File(book, "Resource/StaticBoard0.dat").exists());
		assertEquals("InteractiveBoard0.dat", interactivePage.get("ImageFileName"));
		assertEquals("1", interactivePage.get("StyleID"));
		// Thumbnails are made for the new pages and cached in the page menu's adapter.
		assertNotNull(Main.controller.ProcedureSliceList.get(2).getSliceThumbnail());
		assertTrue(Main.controller.singleRowMenuAdapter.thumbnail.containsKey(Main.controller.ProcedureSliceList.get(1).getSliceThumbnail()));
		// the interactive page shows its two places
		Main.controller.jumpPage(2);
		assertEquals(2, Notes.find(page(), EmbeddedObject.class).size());
	}

	@Test
	public void picturesImportedIntoACollageStyleFillNewPagesInTurn() throws Exception {
		toolbar.multiPictureButton.performClick();
		BoardStyleManagementView styles = editor().boardStyleManagementView;
		// the collage style of two places
		styles.styleChoiceViewLists.get(2).get(0).performClick();
		nextStep(styles);
		picked(205, new Intent().putExtra("all_path", new String[] { picture(1), picture(2), picture(3) }));
		BookcaseTest.await(() -> editor().boardStyleManagementView == null);

		assertEquals(5, Main.controller.SliceCount);
		assertEquals(2, objects(1).size());
		assertEquals(1, objects(2).size());
		HashMap<String, Object> second = objects(1).get(1);
		assertEquals("Hamastar.AddIns.Whiteboard.PictureObjectFormatter", second.get("FormatterType"));
		// The second picture fills place 1, at X 528, and is copied into Resource under the name
		// its dictionary records.
		assertEquals("1", second.get(EmbeddedObject.RECT_INDEX));
		assertEquals("528", second.get("BoundaryPoint.Bounds.Location.X"));
		assertTrue(new File(book, "Resource/" + second.get("XFileName")).exists());
		assertEquals(2, Notes.find(page(), PictureObject.class).size());
	}

	@Test
	public void aStampChosenGoesWhereThePageIsTapped() throws Exception {
		toolbar.stampButton.performClick();
		View stamps = editor().stampSelectionView;
		// Stamps load on their own thread, so the test waits for their pictures.
		loaded(stamps);
		// the first folder of stamps (heart) is open: its first stamp
		((ViewGroup) Notes.find(stamps, GridLayout.class).get(0)).getChildAt(0).performClick();
		// Confirming closes the panel and arms stamp mode; the stamp lands at the next tap on the
		// page.
		nextStep(stamps);
		assertNull(editor().stampSelectionView);
		assertEquals(GlobalSetting.CurrentTouchState.stamp, Main.controller.currentTouchState);

		Notes.touch(page(), MotionEvent.ACTION_DOWN, 300, 200);
		Notes.touch(page(), MotionEvent.ACTION_UP, 300, 200);
		PhotoObject stamp = Notes.find(page(), PhotoObject.class).get(0);
		assertEquals("heart.dat", stamp.getXFileName());
		assertTrue(new File(book, "Resource/heart.dat").exists());
		// Centred on the tap's x within one pixel.
		assertEquals(300, stamp.getLeft() + stamp.getWidth() / 2, 1);
	}

	@Test
	public void theMaterialLibraryListsThePicturesOfEachKind() throws Exception {
		toolbar.materialLibraryButton.performClick();
		View library = editor().materialLibrarySelectionView;
		GridLayout choices = Notes.find(library, GridLayout.class).get(0);
		// Each child's tag is its asset path; choosing the Character kind refills the same grid
		// with that kind's single picture.
		assertEquals("GoEzB/materialLibrary/InteractiveBox/InteractiveBox1.png", choices.getChildAt(0).getTag());
		find(library, "Character").performClick();
		assertEquals(1, choices.getChildCount());
		assertEquals("GoEzB/materialLibrary/Character/Character1.png", choices.getChildAt(0).getTag());
	}

	/** Upright, the space beside the list of kinds is narrower than a picture: one column. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w600dp-h960dp-port-mdpi")
	public void theMaterialLibraryOpensOnAnUprightScreen() throws Exception {
		toolbar.materialLibraryButton.performClick();
		GridLayout choices = Notes.find(editor().materialLibrarySelectionView, GridLayout.class).get(0);
		assertEquals("GoEzB/materialLibrary/InteractiveBox/InteractiveBox1.png", choices.getChildAt(0).getTag());
	}

	@Test
	public void aDialogFrameKeepsTheTextTypedInIt() throws Exception {
		toolbar.dialogFrameButton.performClick();
		final View frames = editor().dialogFrameSelectionView;
		// Waits until both frame pictures are in the grid.
		BookcaseTest.await(() -> Notes.find(frames, GridLayout.class).get(0).getChildCount() == 2);
		find(frames, "GoEzB/dialogFrame/say.png").performClick();
		nextStep(frames);
		// Confirming copies say.png into the book as say.dat.
		assertTrue(new File(book, "Resource/say.dat").exists());

		DialogFrameObject frame = Notes.find(page(), DialogFrameObject.class).get(0);
		assertEquals("say.dat", frame.getXFileName());
		// Text typed into the edit field after a tap goes straight into the frame's Contents
		// attribute.
		tap(frame.contentEditText);
		frame.contentEditText.setText("Hello");
		assertEquals("Hello", frame.getAttribute().get("Contents"));
	}

	@Test
	public void anEmbeddedObjectTakesAKindIsEditedAndDeleted() throws Exception {
		// An added page and an interactive style object; page 1 then shows two empty places.
		Main.controller.plusPage(false, false);
		page().addInteractiveBoardStyleObject(true, 1, 1, "");
		Main.controller.jumpPage(1);
		assertEquals(2, places().size());

		// the empty places: a picture in the first, a slide show of two pictures in the second
		places().get(0).performClick();
		// Picture opens a single-picture picker (request 250) and Slide show a multiple one (252).
		press(editor().interactiveObjectTypeSelectionView, "Picture");
		picked(250, new Intent().putExtra("single_path", picture(1)));
		places().get(1).performClick();
		press(editor().interactiveObjectTypeSelectionView, "Slide show");
		picked(252, new Intent().putExtra("all_path", new String[] { picture(2), picture(3) }));
		assertEquals(EmbeddedObject.InteractiveType.picture, places().get(0).currentInteractiveType);
		assertEquals(EmbeddedObject.InteractiveType.slideShow, places().get(1).currentInteractiveType);
		assertEquals(1, Notes.find(page(), PictureObject.class).size());
		assertEquals(1, Notes.find(page(), PictureScrollPagingObject.class).size());
		assertEquals(2, places().get(1).getFileNameList().length);

		// the picture edited: another one
		String first = places().get(0).getFileNameList()[0];
		places().get(0).performClick();
		// Edit picks a new picture (254): the place gets a new file name while the page still
		// holds two objects, the picture replaced rather than added.
		press(editor().embeddedObjectSettingView, "Edit");
		picked(254, new Intent().putExtra("single_path", picture(3)));
		assertFalse(first.equals(places().get(0).getFileNameList()[0]));
		assertEquals(2, objects(1).size());

		// and deleted: the place is empty again
		places().get(0).performClick();
		// Delete clears the place's type and removes its picture object, leaving one object.
		press(editor().embeddedObjectSettingView, "Delete");
		assertNull(places().get(0).currentInteractiveType);
		assertTrue(Notes.find(page(), PictureObject.class).isEmpty());
		assertEquals(1, objects(1).size());
	}

	private static List<EmbeddedObject> places() {
		return Notes.find(page(), EmbeddedObject.class);
	}

	@Test
	public void theLayerMenuMovesAnObjectToTheFrontForwardBackwardAndToTheBack() throws Exception {
		File photo = new File(book, "Resource/photo.dat");
		// Two photos from one file. With two objects, each move below sets their layer indexes to
		// 0 and 1, and the page's child order follows them.
		FileOperation.copyFile(picture(1), photo.getPath());
		page().addExternalPicture(photo.getPath());
		page().addExternalPicture(photo.getPath());
		PhotoObject first = Notes.find(page(), PhotoObject.class).get(0);
		PhotoObject second = Notes.find(page(), PhotoObject.class).get(1);
		// A tap selects the first photo and shows the layer menu.
		tap(first);
		View layers = Main.controller.layerChangeView;
		assertEquals(View.VISIBLE, layers.getVisibility());

		// In turn: to the top, to the bottom, up one, down one, then close.
		press(layers, "移到最上層");
		assertEquals(1, first.getLayerIndex());
		assertEquals(0, second.getLayerIndex());
		assertTrue(page().indexOfChild(first) > page().indexOfChild(second));
		press(layers, "移到最下層");
		assertEquals(0, first.getLayerIndex());
		press(layers, "上移一層");
		assertEquals(1, first.getLayerIndex());
		press(layers, "下移一層");
		assertEquals(0, first.getLayerIndex());
		assertTrue(page().indexOfChild(first) < page().indexOfChild(second));
		press(layers, "關閉");
		assertEquals(View.GONE, layers.getVisibility());
	}

	@Test
	public void aVideoPickedFromTheDeviceGoesOnThePageAndATapEditsIt() throws Exception {
		// With the new video controller the clip becomes a VideoObjectV3.
		Config.newVideoController = true;
		toolbar.multimediaButton.performClick();
		Uri video = Uri.parse("content://gallery/video/1");
		// the device's media store: the video's file
		final String movie = new File(pictures, "movie.dat").getPath();
		// The resolver answers the picked content URI with a one-row cursor whose _data column
		// holds the movie file's path.
		shadowOf(main.get().getContentResolver()).setCursor(video, new BaseCursor() {
			private boolean read;

			@Override
			public boolean moveToNext() {
				// True once, then false, because the same expression sets read.
				return !read && (read = true);
			}

			@Override
			public int getColumnIndex(String column) {
				// Only _data is known; any other column gives -1.
				return column.equals("_data") ? 0 : -1;
			}

			@Override
			public String getString(int column) {
				return movie;
			}

			@Override
			public void close() {
			}
		});
		// The picker's answer is the URI in the result's data; the path the controller keeps
		// exists.
		picked(203, new Intent().setData(video));
		assertTrue(new File(Main.controller.externalPicturePath).exists());
		VideoObjectV3 clip = Notes.find(page(), VideoObjectV3.class).get(0);
		assertEquals("1", clip.attributeDictionary.get("isAddedFromEditMode"));

		// A tap opens the edit confirmation bound to this clip and shows the resize handles; OK
		// hides both.
		tap(clip);
		View confirm = Main.controller.videoEditConfirmLayout;
		assertEquals(View.VISIBLE, confirm.getVisibility());
		assertSame(clip, Main.controller.videoEditConfirmLayout.videoObjectV3);
		assertEquals(View.VISIBLE, page().layoutForRectAdjustmentPoint.getVisibility());
		press(confirm, "OK");
		assertEquals(View.GONE, confirm.getVisibility());
		assertEquals(View.GONE, page().layoutForRectAdjustmentPoint.getVisibility());
	}

	/** Saves the book as the save dialog is filled in: its name, and the way to save it. */
	private void save(String name, String how) {
		// The first EditText takes the name, then the way of saving is pressed and confirmed.
		toolbar.saveButton.performClick();
		View dialog = Main.controller.saveView2;
		Notes.find(dialog, EditText.class).get(0).setText(name);
		press(dialog, how);
		press(dialog, "OK");
	}

	@Test
	public void aSavedBookOpensAgainInTheEditorAndOncePublishedInTheReader() throws Exception {
		File photo = new File(book, "Resource/photo.dat");
		FileOperation.copyFile(picture(1), photo.getPath());
		page().addExternalPicture(photo.getPath());
		Main.controller.plusPage(true, true);
		// Saving on the device writes index.dat, drops the EmptyBook marker and keeps isEditBook,
		// so the book reopens in the editor.
		save("My book", "Save on this device");
		assertTrue(new File(book, "index.dat").exists());
		assertFalse(new File(book, Config.EmptyBook).exists());
		assertTrue(new File(book, Config.isEditBook).exists());

		// Reopened, the name comes back, along with 3 + 1 = 4 slices, page 1's thumbnail and the
		// photo.
		open();
		assertTrue(GlobalSetting.isEditBook);
		assertEquals("My book", GlobalSetting.newBookName);
		assertEquals(4, Main.controller.SliceCount);
		assertNotNull(Main.controller.ProcedureSliceList.get(1).getSliceThumbnail());
		assertEquals(1, Notes.find(page(), PhotoObject.class).size());

		// Publishing on the device drops isEditBook, so the book reopens in the reader with the
		// same pages.
		save("My book", "Publish on this device");
		assertFalse(new File(book, Config.isEditBook).exists());
		open();
		assertFalse(GlobalSetting.isEditBook);
		assertEquals(4, Main.controller.SliceCount);
		assertEquals(1, Notes.find(page(), PhotoObject.class).size());
	}

	@Test
	public void aBookPublishedToTheCloudIsUploadedForTheSignedInAccount() throws Exception {
		// The upload goes to the LibraryServer that LaunchFixture starts, for the account set
		// here.
		LibraryServer server = LaunchFixture.server();
		GlobalSetting.Account = LaunchFixture.ACCOUNT;
		GlobalSetting.PassWord = LaunchFixture.PASSWORD;
		Config.goEzBookPublishToServer = true;
		try {
			save("Cloud book", "Publish to the cloud");
			// The upload ends on another thread, and the toast reports it.
			BookcaseTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("Uploaded", ShadowToast.getTextOfLatestToast());
		} finally {
			// Cleared in finally, so a failed upload leaves no signed-in account for later tests.
			GlobalSetting.Account = "";
			GlobalSetting.PassWord = "";
		}
		// Read while holding server.data's lock; the uploaded record carries the account and the
		// new book's three pages.
		synchronized (server.data) {
			Element uploaded = server.find("UploadedBook", "Name", "Cloud book");
			assertEquals(LaunchFixture.ACCOUNT, uploaded.getAttribute("LoginID"));
			assertEquals("3", uploaded.getAttribute("Pages"));
		}
	}

	/**
	 * The assets of a folder as a device lists them, its files and folders by name: Robolectric's
	 * listing gives every file below the folder, with its path.
	 */
	@Implements(value = AssetManager.class, isInAndroidSdk = false)
	public static class AssetListing extends ShadowArscAssetManager14 {
		@Implementation
		protected static String[] nativeList(long assetManager, String path) throws IOException {
			// The LinkedHashSet keeps first-seen order and drops repeats: a/x.png, a/y.png and
			// b/z.png list as a, b.
			Set<String> names = new LinkedHashSet<String>();
			for (String name : ShadowArscAssetManager10.nativeList(assetManager, path)) {
				names.add(name.split("/")[0]);
			}
			return names.toArray(new String[0]);
		}
	}
}
