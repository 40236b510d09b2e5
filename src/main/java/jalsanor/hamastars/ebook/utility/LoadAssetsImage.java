package jalsanor.hamastars.ebook.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import jalsanor.hamastars.ebook.Loader.Config;

/**
 * Loads bitmaps from the app's assets: the images of the views live under assets/drawable/. A
 * missing image gives null.
 */
public class LoadAssetsImage {

	public static Bitmap loadBitmap(String path) {
		// Without a config the bitmap is decoded at full 32-bit colour.
		return loadBitmap(path, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap loadBitmap(String path, Bitmap.Config config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		// Every path here is relative to assets/drawable/.
		return decode("drawable/" + path, options);
	}

	/** An image in an asset folder of its own (not under drawable/). */
	public static Bitmap loadBitmap(String folder, String fileName) {
		// With null options the decoder picks its own bitmap config.
		return decode(folder + "/" + fileName, null);
	}

	private static Bitmap decode(String assetPath, BitmapFactory.Options options) {
		// Config.assetManager must be set before the first load. The stream is closed whether or
		// not decoding succeeds.
		try (InputStream in = Config.assetManager.open(assetPath)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			// A missing asset or any other failure is logged with its path, and the caller gets
			// null.
			DebugMessage.errorLog("LoadAssetsImage", "loadBitmap", assetPath + " " + e);
			return null;
		}
	}
}
