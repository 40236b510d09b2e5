/*
 * Converts a pixel length to sp using the display's scaled density, which follows the user's font
 * size.
 */
package jalsanor.hamastars.ebook.utility;

import android.content.Context;

/**
 * Unit conversions.
 */
public class UnitOperation {

	public static float pixel2Sp(Context context, float pixel) {
		// At scaledDensity 3, 30 pixels gives 10 sp.
		return pixel / context.getResources().getDisplayMetrics().scaledDensity;
	}
}
