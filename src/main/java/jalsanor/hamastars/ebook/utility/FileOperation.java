package jalsanor.hamastars.ebook.utility;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jalsanor.hamastars.ebook.Loader.Config;

/**
 * File, stream and bitmap helpers. Failures are logged; a failed read gives null.
 */
public class FileOperation {

	private static final String DEV = "FileOperation";

	/** PNG when no format is given. */
	public static byte[] Bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
		return Bitmap2Bytes(bitmap, format, 100);
	}

	public static byte[] Bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless and ignores quality, so the 100 of the two-argument form matters only
		// for lossy formats.
		bitmap.compress(format != null ? format : Bitmap.CompressFormat.PNG, quality, out);
		return out.toByteArray();
	}

	/**
	 * second (width x height) put to the right of first ("HORIZENTAL") or below it ("VERTICAL");
	 * with no first, a copy of second.
	 */
	public static Bitmap combineBitmaps(Bitmap first, Bitmap second, String orientation, int width, int height) {
		if (first == null) {
			// The copy is mutable.
			return second.copy(Bitmap.Config.ARGB_8888, true);
		}
		// Any other orientation, "VERTICAL" included, stacks second below first; "HORIZENTAL" must
		// be spelled as callers spell it.
		boolean horizontal = orientation.equals("HORIZENTAL");
		// A 100 x 50 first and an 80 x 70 second give 180 x 70 side by side, or 100 x 120 stacked.
		Bitmap result = Bitmap.createBitmap(horizontal ? first.getWidth() + width : Math.max(first.getWidth(), width),
				horizontal ? Math.max(first.getHeight(), height) : first.getHeight() + height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(first, 0, 0, null);
		// second is drawn at its own size; width and height only size the result.
		canvas.drawBitmap(second, horizontal ? first.getWidth() : 0, horizontal ? 0 : first.getHeight(), null);
		return result;
	}

	public static void copyAssetsFile(String assetPath, String targetPath) {
		try (InputStream in = Config.assetManager.open(assetPath)) {
			// The target's folders are made before the copy.
			new File(targetPath).getParentFile().mkdirs();
			copyFile(in, new FileOutputStream(targetPath));
		} catch (IOException e) {
			DebugMessage.errorLog(DEV, "copyAssetsFile", assetPath + " " + e);
		}
	}

	public static void copyFile(String fromPath, String toPath) {
		try {
			copyFile(new FileInputStream(fromPath), new FileOutputStream(toPath));
		} catch (IOException e) {
			DebugMessage.errorLog(DEV, "copyFile", fromPath + " " + e);
		}
	}

	/** Copies everything and closes both streams. */
	public static void copyFile(InputStream in, OutputStream out) {
		// Both streams are closed even when reading or writing fails.
		try (InputStream input = in; OutputStream output = out) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = input.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
		} catch (IOException e) {
			DebugMessage.errorLog(DEV, "copyFile", e.toString());
		}
	}

	public static void delFile(String path) {
		// A missing file or a failed delete passes silently.
		new File(path).delete();
	}

	/** Deletes the folder with everything in it. */
	public static void delFolder(String path) {
		File folder = new File(path);
		// For a plain file or a missing path this is null, so only the delete below runs. Children
		// go first because a folder deletes only when empty.
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				delFolder(child.getPath());
			}
		}
		folder.delete();
	}

	public static byte[] getBytesFromInputStream(InputStream in) {
		return new jalsanor.hamastars.ebook.Utility().getBytesFromInputStream(in);
	}

	/** The file name without its folders and extension: "img/a.png" gives "a". */
	public static String getFileName(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name that starts with a dot whole: ".nomedia" stays ".nomedia".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** The file path behind a file: or media content: URI. */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		try (Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
			// null when the query gives no cursor or no row.
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	public static Bitmap getUrlBitMap(String url) {
		try (InputStream in = new URL(url).openStream()) {
			// Data that is not an image decodes to null.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			DebugMessage.errorLog(DEV, "getUrlBitMap", url + " " + e);
			return null;
		}
	}

	public static void getUrlImageSaveToFile(String url, String targetPath) {
		try {
			copyFile(new URL(url).openStream(), new FileOutputStream(targetPath));
		} catch (IOException e) {
			DebugMessage.errorLog(DEV, "getUrlImageSaveToFile", url + " " + e);
		}
	}

	public static Bitmap loadBitmapFromView(View view) {
		return Utility.getScreenshot(view, null, Bitmap.Config.ARGB_8888);
	}

	/** Moves a file or folder; across file systems it copies and deletes. */
	public static void moveFile(String fromPath, String toPath) {
		File from = new File(fromPath);
		File to = new File(toPath);
		// renameTo fails across file systems, which leads to the copy below.
		if (from.renameTo(to)) {
			return;
		}
		if (from.isDirectory()) {
			to.mkdirs();
			for (File child : from.listFiles()) {
				moveFile(child.getPath(), new File(to, child.getName()).getPath());
			}
			// The folder deletes only if every child has moved out of it.
			from.delete();
		} else {
			copyFile(fromPath, toPath);
			// The source is deleted only when the copy has the same length, so a failed copy keeps
			// the original.
			if (to.isFile() && to.length() == from.length()) {
				from.delete();
			}
		}
	}

	/** The whole text file (UTF-8), or null when it cannot be read. */
	public static String readDataFromFile(String path) {
		byte[] data = new jalsanor.hamastars.ebook.Utility().getBytesFromFile(new File(path));
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * The file at path, or else the asset at path copied to assets/<path> under SDCardRoot (a
	 * file that does not exist when there is no such asset).
	 */
	public static File readFileFromAssets(String path) {
		File file = new File(path);
		if (file.exists()) {
			return file;
		}
		// "img/a.png" becomes SDCardRoot/assets/img/a.png.
		File copy = new File(Config.SDCardRoot, "assets/" + path);
		// Copied again on every call as long as path itself does not exist.
		copyAssetsFile(path, copy.getPath());
		return copy;
	}

	public static void saveByteToFile(String path, byte[] data) {
		writeByteArrayToFile(path, data);
	}

	public static void writeByteArrayToFile(String path, byte[] data) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// An existing file is overwritten, not appended to.
			out.write(data);
		} catch (IOException e) {
			DebugMessage.errorLog(DEV, "writeByteArrayToFile", path + " " + e);
		}
	}

	public static void writeStringToFile(String path, String text) {
		writeByteArrayToFile(path, text.getBytes(StandardCharsets.UTF_8));
	}
}
