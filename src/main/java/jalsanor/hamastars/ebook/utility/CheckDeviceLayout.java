package jalsanor.hamastars.ebook.utility;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import jalsanor.hamastars.ebook.Loader.Config;

/**
 * Reads the screen density and size of the device and gives the scale ratios that the views use.
 * Sizes in the code are design units: one unit is one dp on a device whose shorter side is 400 dp
 * (size factor 10), and pages are designed 1024 x 768.
 */
public class CheckDeviceLayout {

	/** Puts the screen size and density of the device into Config. */
	public CheckDeviceLayout(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Config.ScreenWidth = metrics.widthPixels;
		Config.ScreenHeight = metrics.heightPixels;
		Config.device_screenLayoutDpi = metrics.densityDpi;
		// Rounded down to a density bucket: 400 dpi gives 320, anything under 240 gives 160.
		Config.device_screenLayoutDpiType = metrics.densityDpi >= 480 ? 480 : metrics.densityDpi >= 320 ? 320
				: metrics.densityDpi >= 240 ? 240 : 160;
		// A 600 dp shorter side gives a size of 15, so a ratio of 1.5.
		Config.WindowSizeRatio = getDeviceSize(context) / 10f;
	}

	/** Pixels per dp. */
	public static float scaledRatioByDpi() {
		// Uses the system's metrics, so no context is needed.
		return Resources.getSystem().getDisplayMetrics().density;
	}

	/** 10 for a screen whose shorter side is 400 dp, in proportion for others. */
	public static float getDeviceSize(Context context) {
		return 10f * context.getResources().getConfiguration().smallestScreenWidthDp / 400f;
	}

	/**
	 * 10 times the scale of a page shown width x height pixels against its 1024 x 768 design, in
	 * dp: scaledRatioByDpi() * getMotherBoardSize(...) / 10 is the page's pixels per design pixel.
	 */
	public static float getMotherBoardSize(Context context, int width, int height) {
		// A 2048 x 1536 page at density 2 gives 10 x 2 / 2 = 10; then 2 x 10 / 10 = 2 pixels per
		// design pixel.
		return 10f * Math.min(width / 1024f, height / 768f) / scaledRatioByDpi();
	}

	/** Pen widths and borders in pixels per design unit, at least 1. */
	public static int getPenSizeByDeviceDpi() {
		// Density 0.75 rounds to 1, and 2.625 to 3.
		return Math.max(1, Math.round(scaledRatioByDpi()));
	}

	/** A text size (sp) scaled to the device size. */
	public static float scaledRatioOfText(Context context, float textSize) {
		// On a 600 dp device a 14 sp text becomes 21 sp.
		return textSize * getDeviceSize(context) / 10f;
	}

	/**
	 * Ratios for a view of width x height design units shown within boundWidth x boundHeight
	 * pixels (a bound of 0 or less means the screen; a size of 0 or less is not limited). [0]
	 * scales text sizes (sp): 1, or less when the view would not fit. [1] scales pixel sizes: the
	 * same times the density.
	 */
	public static float[] scaledRatioOfView(float width, float height, float boundWidth, float boundHeight) {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		float density = metrics.density;
		if (boundWidth <= 0) {
			boundWidth = metrics.widthPixels;
		}
		if (boundHeight <= 0) {
			boundHeight = metrics.heightPixels;
		}
		// fit never goes above 1; views are shrunk to fit, never enlarged.
		float fit = 1f;
		if (width > 0) {
			// 500 units wide at density 2 is 1000 pixels; a bound of 800 gives fit 0.8 and [1]
			// 1.6.
			fit = Math.min(fit, boundWidth / (width * density));
		}
		if (height > 0) {
			fit = Math.min(fit, boundHeight / (height * density));
		}
		return new float[] { fit, fit * density };
	}
}
