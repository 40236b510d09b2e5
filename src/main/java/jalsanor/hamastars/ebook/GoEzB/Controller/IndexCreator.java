package jalsanor.hamastars.ebook.GoEzB.Controller;

import android.content.Context;
import android.graphics.Bitmap;

import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;

/**
 * Creates the pages of a book made in the editor (kind 0 first page, 1 middle page, 2 last page)
 * and their thumbnails.
 */
public class IndexCreator {

	public IndexCreator(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static GeneralProcedureSlice createProcedureSlice(Context context, int index, int width, int height, int kind) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void addToThumbnail(GeneralProcedureSlice procedureSlice, Bitmap thumbnail) {
		throw new UnsupportedOperationException("not written yet");
	}
}
