/*
 * Starts the picture picker through its manifest actions, for single and for multiple pick. Its
 * pictures are three small PNG files written to the app's cache folder and served by a content
 * provider registered under the media store's authority. Every query gets those three rows, so the
 * picker's grid fills with three cells. Tests tap grid cells, wait for the thumbnails in the strip
 * of chosen pictures, use the strip's arrow buttons, and read the path or paths the picker returns
 * in its result intent.
 */
package jalsanor.hamastars.ebook.imagepicker;

import static jalsanor.hamastars.ebook.socket.SyncRoom.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jalsanor.hamastars.R;
import jalsanor.hamastars.ebook.Loader.Config;
import norlemex.clibrary.LaunchFixture;

/**
 * The picture picker as the reader and the editor start it, on the pictures of the device's media
 * store (a provider of three pictures registered for it).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomGalleryActivityTest {
	/** The paths of the media store's pictures, by _ID (the start puts the device's photo there). */
	public static String[] pictures;

	/** The media store's pictures, by _ID. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * The URI, columns, selection and sort are ignored: every query returns all pictures, with
		 * DATA the file path and _ID its index in pictures.
		 */
		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID });
			for (int i = 0; i < pictures.length; i++) {
				cursor.addRow(new Object[] { pictures[i], i });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Nothing to set up; the rows come from the static array at query time.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported: insert gives null, and delete and update report no rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Before
	public void putPicturesInTheMediaStore() throws Exception {
		// The files are real PNGs, so the picker can decode thumbnails from them.
		File folder = RuntimeEnvironment.getApplication().getCacheDir();
		pictures = new String[3];
		for (int i = 0; i < pictures.length; i++) {
			pictures[i] = new File(folder, "picture" + i + ".png").getPath();
			try (FileOutputStream out = new FileOutputStream(pictures[i])) {
				// Plain 8x6 bitmaps; only their paths matter to the assertions.
				Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// Registering under the media store's authority routes the picker's queries to this
		// provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// The actions below are built from Config.PackageName, so it is set to the test
		// application's package first.
		Config.PackageName = RuntimeEnvironment.getApplication().getPackageName();
		Config.setVersion(Config.PackageName, RuntimeEnvironment.getApplication());
	}

	/** The picker for the action, its grid filled from the media store. */
	private Activity pick(String action, Intent extras) {
		Intent intent = new Intent(Config.PackageName + action).putExtras(extras);
		assertEquals("the manifest names the picker for the action", CustomGalleryActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		// setup runs create, start and resume, so the grid begins to fill.
		Activity picker = Robolectric.buildActivity(CustomGalleryActivity.class, intent).setup().get();
		// The grid fills asynchronously; the wait ends when it has one cell per picture.
		await("the media store's pictures", () -> grid(picker).getCount() == pictures.length);
		return picker;
	}

	private static GridView grid(Activity picker) {
		return (GridView) picker.findViewById(R.id.gridGallery);
	}

	private static void tap(Activity picker, int position) {
		// No view is passed, and the position doubles as the item id.
		grid(picker).performItemClick(null, position, position);
		// Runs what the click posted to the main looper before the test checks the result.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aTappedPictureIsThePick() {
		Activity picker = pick(".ACTION_PICK", new Intent());
		// In single pick the bottom bar with the OK button is hidden.
		assertEquals(View.GONE, picker.findViewById(R.id.llBottomContainer).getVisibility());
		tap(picker, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// single_path is the DATA path of the tapped row, picture 1.
		assertEquals(pictures[1], shadowOf(picker).getResultIntent().getStringExtra("single_path"));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void picturesArePickedUpToTheMostAndComeBackInTheOrderArranged() {
		// maxSelectionNumber caps the strip at three, and filePathList starts it with picture 2.
		Intent extras = new Intent().putExtra("maxSelectionNumber", 3).putExtra("filePathList", new String[] { pictures[2] });
		Activity picker = pick(".ACTION_MULTIPLE_PICK", extras);
		GridLayout strip = (GridLayout) picker.findViewById(R.id.selectedPictureChoiceLayout);
		tap(picker, 0);
		tap(picker, 1);
		// a fourth is one too many; a picture tapped again leaves the strip
		tap(picker, 2);
		assertEquals(3, strip.getChildCount());
		// Each cell gets its thumbnail some time after it is added; the wait ends once all have
		// one.
		await("the thumbnails", () -> loaded(strip));
		tap(picker, 0);
		tap(picker, 0);
		assertEquals(3, strip.getChildCount());
		await("the thumbnails", () -> loaded(strip));

		// 2, 1, 0: the last moves one place to the left, then the first one place to the right
		LaunchFixture.find(strip.getChildAt(2), "←", 0).performClick();
		LaunchFixture.find(strip.getChildAt(0), "→", 0).performClick();
		// OK returns the strip's order, not the order of the taps.
		picker.findViewById(R.id.btnGalleryOk).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertArrayEquals(new String[] { pictures[0], pictures[2], pictures[1] }, shadowOf(picker).getResultIntent().getStringArrayExtra("all_path"));
	}

	/** Every picture of the strip shows its thumbnail. */
	private static boolean loaded(GridLayout strip) {
		for (int i = 0; i < strip.getChildCount(); i++) {
			// A cell's first child gets a background once its thumbnail is loaded; null means the
			// thumbnail is not in yet.
			if (((ViewGroup) strip.getChildAt(i)).getChildAt(0).getBackground() == null) {
				return false;
			}
		}
		return true;
	}
}
