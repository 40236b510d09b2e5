package jalsanor.hamastars.ebook.Loader;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

import org.w3c.dom.Document;

/**
 * Resolves the book's resource names to files in the book folder and loads images, media paths
 * and XML documents from them.
 */
public class Loader {

	public Loader(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getFilePath(String fileName) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Bitmap LoadImage(String fileName) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Bitmap LoadImage(String fileName, int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Bitmap loadImageScaleByHeight(String fileName, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Bitmap loadImageScaleByWidth(String fileName, int width) {
		throw new UnsupportedOperationException("not written yet");
	}

	public String LoadMedia(String fileName) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Document LoadXML(File xmlFile) {
		throw new UnsupportedOperationException("not written yet");
	}

}
