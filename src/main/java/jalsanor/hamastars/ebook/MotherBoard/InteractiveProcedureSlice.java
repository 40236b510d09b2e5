package jalsanor.hamastars.ebook.MotherBoard;

import android.content.Context;

/**
 * Page of the index type Hamastar.Project.InteractiveProcedureSliceFormatter. It is built as a general
 * page; the MotherBoard turns on touch-rectangle events for it, the objects read the type themselves.
 */
public class InteractiveProcedureSlice extends GeneralProcedureSlice {

	public InteractiveProcedureSlice(Context context, int sliceIndex) {
		// Nothing beyond the general page is set up here; the page index goes to the general page
		// unchanged.
		super(context, sliceIndex);
	}

}
