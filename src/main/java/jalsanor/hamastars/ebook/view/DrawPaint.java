package jalsanor.hamastars.ebook.view;

import android.graphics.Color;

import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;

/**
 * Pen settings of the reader (Controller.drawPaint): colour, stroke size and drawing type.
 */
public class DrawPaint {

	public int color;
	/** The stroke width; -1 until the pen has settings. */
	public int fontSize;
	public String type;

	/** The pen a page draws with by default: red, three times the device's pen size, free hand. */
	public void setDefaultPalettePen() {
		color = Color.RED;
		// A device pen size of 2 gives a stroke 6 wide.
		fontSize = 3 * CheckDeviceLayout.getPenSizeByDeviceDpi();
		// The type name for free-hand drawing, as the rest of the reader spells it.
		type = "arbitrarily";
	}
}
