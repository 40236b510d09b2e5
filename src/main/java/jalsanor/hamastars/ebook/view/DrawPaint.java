package jalsanor.hamastars.ebook.view;

/**
 * Pen settings of the reader (Controller.drawPaint): colour, stroke size and drawing type.
 */
public class DrawPaint {

	public int color;
	public int fontSize;
	public String type;

	public void setDefaultPalettePen() {
		throw new UnsupportedOperationException("not written yet");
	}
}
