package jalsanor.hamastars.ebook.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.database.SellingCategoryData;
import jalsanor.hamastars.ebook.view.BlackTextButton;

/**
 * Static helpers of the e-library: UI strings, screen size, screenshots, network state, the app
 * database, waiting message, keyboard and toolbar helpers.
 */
public class Utility {

	public static String getString(String key, String defaultString) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static int[] getScreenSize(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static Bitmap getScreenshot(View view, Rect rect, Bitmap.Config config) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static boolean isConnectingToNetwork(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static boolean isInternetPath(String path) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void restartApp(Activity activity) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void initSQLite(Context context, boolean isReset, String dbName) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void showWaitingMessage(Context context, int state, String message, boolean cancelable) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void hideKeyboard(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void clearBookTouchState() {
		throw new UnsupportedOperationException("not written yet");
	}

	public static double getDistance(float x1, float y1, float x2, float y2) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static double getAngle(Point point1, Point point2) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ImageSection getImageSectionFromPage(int page) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void setToolBarButtonArrays(String buttonOrder, HashMap<Integer, List<Integer>> toolBarButtonArrays) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static BlackTextButton createBarButton(Context context, RelativeLayout barLayout, String text,
			View.OnClickListener listener, LinearLayout sideLayout) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static boolean isBookFolder(File folder) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static boolean isCategoryCanBeShown(String rootPath, SellingCategoryData category) {
		throw new UnsupportedOperationException("not written yet");
	}
}
