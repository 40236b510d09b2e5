package jalsanor.hamastars.ebook.utility;

import android.content.Context;

/**
 * Reads the screen density and size of the device and gives the scale ratios that the views use.
 */
public class CheckDeviceLayout {

	public CheckDeviceLayout(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static float scaledRatioByDpi() {
		throw new UnsupportedOperationException("not written yet");
	}

	public static float getDeviceSize(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static float getMotherBoardSize(Context context, int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static int getPenSizeByDeviceDpi() {
		throw new UnsupportedOperationException("not written yet");
	}

	public static float scaledRatioOfText(Context context, float textSize) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static float[] scaledRatioOfView(float width, float height, float boundWidth, float boundHeight) {
		throw new UnsupportedOperationException("not written yet");
	}
}
