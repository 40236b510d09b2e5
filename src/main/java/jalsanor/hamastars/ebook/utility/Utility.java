package jalsanor.hamastars.ebook.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.database.DatabaseHelper;
import jalsanor.hamastars.ebook.database.SellingCategoryData;
import jalsanor.hamastars.ebook.view.BlackTextButton;

/**
 * Static helpers of the e-library: UI strings, screen size, screenshots, network state, the app
 * database, waiting message, keyboard and toolbar helpers.
 */
public class Utility {

	/**
	 * The app has only this one waiting dialog; showing a new one replaces it.
	 */
	private static ProgressDialog waitingDialog;

	/**
	 * The UI text of key in the current language (Config.StringsDic), or defaultString when the
	 * table has none.
	 */
	public static String getString(String key, String defaultString) {
		String text = Config.StringsDic.get(key);
		// Only a null lookup, from a missing key or a null value, falls back to defaultString.
		return text != null ? text : defaultString;
	}

	public static int[] getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Width first, then height, in pixels.
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	/**
	 * Draws the view into a new bitmap; with a rect, only that part of it.
	 */
	public static Bitmap getScreenshot(View view, Rect rect, Bitmap.Config config) {
		// The view must already be laid out; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), config);
		view.draw(new Canvas(bitmap));
		if (rect == null) {
			return bitmap;
		}
		// The rect must lie inside the view. (10, 20, 110, 70) gives a 100 x 50 bitmap cut from
		// the full one.
		return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
	}

	public static boolean isConnectingToNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static boolean isInternetPath(String path) {
		return path.startsWith("http://") || path.startsWith("https://");
	}

	/**
	 * Starts the app again from its launcher activity and closes this one; used when the process
	 * was restarted and the static state is gone.
	 */
	public static void restartApp(Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		// CLEAR_TASK together with NEW_TASK drops every activity of the task, so the launcher
		// activity starts alone.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Opens the app database dbName into GlobalSetting.dataOpenHelper; with isReset the old
	 * database file is deleted first, so it starts empty.
	 */
	public static void initSQLite(Context context, boolean isReset, String dbName) {
		if (isReset) {
			// The file is deleted before the helper is built, so the helper finds no database and
			// creates it anew.
			context.deleteDatabase(dbName);
		}
		GlobalSetting.dataOpenHelper = new DatabaseHelper(context, dbName);
	}

	/**
	 * state 1 shows a spinner with the message (replacing one already shown), state 0 hides it;
	 * on the activity's UI thread, as worker threads call it too.
	 */
	public static void showWaitingMessage(final Context context, final int state, final String message, final boolean cancelable) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any dialog shown is closed first, so at most one is ever up; any state but 1
				// only hides.
				if (waitingDialog != null) {
					waitingDialog.dismiss();
					waitingDialog = null;
				}
				if (state == 1) {
					// Indeterminate spinner with an empty title.
					waitingDialog = ProgressDialog.show(context, "", message, true, cancelable);
				}
			}
		});
	}

	public static void hideKeyboard(Context context) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// context must be an Activity whose window is attached, for its decor view's token.
		manager.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * Leaves the drawing, erasing, mask or stamp mode of the open book.
	 */
	public static void clearBookTouchState() {
		// The state is set before adjustTouchState runs, so the controller adjusts to none.
		Main.controller.currentTouchState = GlobalSetting.CurrentTouchState.none;
		Main.controller.adjustTouchState();
	}

	public static double getDistance(float x1, float y1, float x2, float y2) {
		// (0, 0) to (3, 4) gives 5.
		return Math.hypot(x2 - x1, y2 - y1);
	}

	/** Direction from point1 to point2 in degrees. */
	public static double getAngle(Point point1, Point point2) {
		// The result runs from -180 to 180. Screen y grows downward, so (0, 0) to (0, 10) gives
		// 90.
		return Math.toDegrees(Math.atan2(point2.y - point1.y, point2.x - point1.x));
	}

	public static ImageSection getImageSectionFromPage(int page) {
		// The page's section must be an ImageSection, or the cast throws.
		return (ImageSection) Main.controller.getIndexProcedureSlice(page).motherboard.section;
	}

	/**
	 * Reads a toolbar layout "key:id,id,...;key:id,..." into toolBarButtonArrays: key -1 is the
	 * main toolbar, any other key is the id of the button whose sub-toolbar lists those ids.
	 */
	public static void setToolBarButtonArrays(String buttonOrder, HashMap<Integer, List<Integer>> toolBarButtonArrays) {
		// "-1:1,2;5:3" gives {-1: [1, 2], 5: [3]}. Spaces around numbers are trimmed. A group
		// without ":" or with a non-number throws.
		for (String group : buttonOrder.split(";")) {
			String[] keyAndIds = group.split(":");
			List<Integer> ids = new ArrayList<>();
			for (String id : keyAndIds[1].split(",")) {
				ids.add(Integer.valueOf(id.trim()));
			}
			// A key given twice keeps only its last list.
			toolBarButtonArrays.put(Integer.valueOf(keyAndIds[0].trim()), ids);
		}
	}

	/**
	 * A text button for a top bar, as tall as the bar, added to one of its side layouts.
	 */
	public static BlackTextButton createBarButton(Context context, RelativeLayout barLayout, String text,
			View.OnClickListener listener, LinearLayout sideLayout) {
		BlackTextButton button = new BlackTextButton(context, text);
		button.setOnClickListener(listener);
		button.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				barLayout.getLayoutParams().height);
		// 5 units, scaled to the screen density, on either side.
		params.leftMargin = params.rightMargin = (int) (5 * CheckDeviceLayout.scaledRatioByDpi());
		sideLayout.addView(button, params);
		return button;
	}

	/**
	 * A folder of the library root that holds books: any folder but the download and cover-cache
	 * folders.
	 */
	public static boolean isBookFolder(File folder) {
		// The names are compared case-sensitively.
		return folder.isDirectory() && !folder.getName().equals("Download") && !folder.getName().equals("imagecache");
	}

	/** A category is shown when its folder exists under the library root (rootPath ends with "/"). */
	public static boolean isCategoryCanBeShown(String rootPath, SellingCategoryData category) {
		// No separator is added between rootPath and the folder name.
		return new File(rootPath + category.getFoldName()).isDirectory();
	}
}
