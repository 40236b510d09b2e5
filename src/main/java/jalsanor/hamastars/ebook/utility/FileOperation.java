package jalsanor.hamastars.ebook.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File, stream and bitmap helpers.
 */
public class FileOperation {

	public static byte[] Bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static byte[] Bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static Bitmap combineBitmaps(Bitmap first, Bitmap second, String orientation, int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void copyAssetsFile(String assetPath, String targetPath) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void copyFile(String fromPath, String toPath) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void copyFile(InputStream in, OutputStream out) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void delFile(String path) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void delFolder(String path) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static byte[] getBytesFromInputStream(InputStream in) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static String getFileName(String path) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static String getRealPathFromURI(Context context, Uri uri) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static Bitmap getUrlBitMap(String url) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void getUrlImageSaveToFile(String url, String targetPath) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static Bitmap loadBitmapFromView(View view) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void moveFile(String fromPath, String toPath) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static String readDataFromFile(String path) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static File readFileFromAssets(String path) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void saveByteToFile(String path, byte[] data) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void writeByteArrayToFile(String path, byte[] data) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void writeStringToFile(String path, String text) {
		throw new UnsupportedOperationException("not written yet");
	}
}
