package jalsanor.hamastars.ebook.utility;

import android.graphics.Bitmap;

/**
 * Loads bitmaps from the app's assets.
 */
public class LoadAssetsImage {

	public static Bitmap loadBitmap(String path) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static Bitmap loadBitmap(String path, Bitmap.Config config) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static Bitmap loadBitmap(String folder, String fileName) {
		throw new UnsupportedOperationException("not written yet");
	}
}
