package jalsanor.hamastars.ebook.Loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.CipherInputStream;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import jalsanor.hamastars.ebook.EnAndDecryption.CipherInit;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * Resolves the book's resource names to files in the book folder and loads images, media paths
 * and XML documents from them. The resources of an unpacked book lie in
 * <book>/<Config.ResourceDirectoryPath>, each renamed from "name.ext" to "name.dat" (swf, iset,
 * fset and fset2 keep their extension), and are encrypted when the book holds CIPHER.dat.
 */
public class Loader {
	final String DEV = "Loader";

	public Loader(Context context) {
	}

	/** The file that holds the resource: "page1.jpg" is <book>/Resource/page1.dat. */
	public String getFilePath(String fileName) {
		// fileName may carry subfolders, as "img/page1.jpg": the parent is kept and only the last
		// name is renamed.
		File file = new File(Config.getTargetDirectoryPath() + File.separator + Config.ResourceDirectoryPath, fileName);
		return new File(file.getParentFile(), datName(file.getName())).getPath();
	}

	/** The name the packager gives a resource file in the book folder. */
	private static String datName(String name) {
		// The last dot splits off the extension, so "a.b.jpg" becomes "a.b.dat". A name with no
		// dot is used as it is.
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return name;
		}
		String extension = name.substring(dot + 1);
		// The match is case-sensitive, so "page.SWF" is still looked up as "page.dat".
		if (extension.equals("swf") || extension.equals("iset") || extension.equals("fset") || extension.equals("fset2")) {
			return name;
		}
		return name.substring(0, dot) + ".dat";
	}

	/** The whole image, or null when the file is missing or not an image. */
	public Bitmap LoadImage(String fileName) {
		return decode(fileName, new BitmapFactory.Options());
	}

	/** The image stretched to exactly width x height. */
	public Bitmap LoadImage(String fileName, int width, int height) {
		return scale(sampled(fileName, width, height), width, height);
	}

	/** The image at the given height, its width following the aspect ratio. */
	public Bitmap loadImageScaleByHeight(String fileName, int height) {
		Bitmap bitmap = sampled(fileName, 0, height);
		// Integer arithmetic: an 800 x 600 picture asked for at height 300 becomes 400 x 300. The
		// null test comes first, so a missing file never reaches the division.
		return bitmap == null ? null : scale(bitmap, bitmap.getWidth() * height / bitmap.getHeight(), height);
	}

	/** The image at the given width, its height following the aspect ratio. */
	public Bitmap loadImageScaleByWidth(String fileName, int width) {
		Bitmap bitmap = sampled(fileName, width, 0);
		return bitmap == null ? null : scale(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth());
	}

	/** The path a player opens for a sound or video of the book. */
	public String LoadMedia(String fileName) {
		return getFilePath(fileName);
	}

	/** The parsed document, or null when the file cannot be read as XML. */
	public Document LoadXML(File xmlFile) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlFile);
		} catch (Exception e) {
			Log.e(DEV, "LoadXML " + xmlFile + " " + e);
			return null;
		}
	}

	/**
	 * Decodes the image subsampled by the largest whole step that keeps it at least width x height
	 * (a side given as 0 sets no limit), so a large picture is not decoded at full size.
	 */
	private Bitmap sampled(String fileName, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the size and returns no bitmap. The file is opened, and
		// deciphered, a second time for the pixels.
		options.inJustDecodeBounds = true;
		decode(fileName, options);
		options.inJustDecodeBounds = false;
		// A 2000 x 1500 picture wanted at 500 x 500 gives min(4, 3) = 3. A missing file leaves
		// both sizes 0, so the step is 1 and the second decode returns null as well.
		options.inSampleSize = Math.max(1, Math.min(width > 0 ? options.outWidth / width : Integer.MAX_VALUE,
				height > 0 ? options.outHeight / height : Integer.MAX_VALUE));
		return decode(fileName, options);
	}

	private Bitmap decode(String fileName, BitmapFactory.Options options) {
		// Set on every decode, the size pass included.
		options.inPreferredConfig = Config.BitmapPreferredConfig;
		// The stream is closed on every path, the cipher stream together with the file under it.
		try (InputStream in = open(fileName)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			Log.e(DEV, "LoadImage " + fileName + " " + e);
			return null;
		}
	}

	private InputStream open(String fileName) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(getFilePath(fileName)));
		// Both the build switch and the book's flag must be on; otherwise the file is read as
		// plain bytes. getDeCipher is called again on every open.
		return Config.cipherEnable && GlobalSetting.isCipherEnable ? new CipherInputStream(in, CipherInit.getDeCipher()) : in;
	}

	private static Bitmap scale(Bitmap bitmap, int width, int height) {
		// The true flag asks for filtering, which smooths the picture when it is stretched or
		// shrunk.
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
