package jalsanor.hamastars.ebook.MotherBoard;

import android.content.Context;

/**
 * Page of the index type Hamastar.Project.FrameProcedureSliceFormatter. It is built and checked as a
 * general page: its MotherBoard and its touch rectangles treat the two types alike.
 */
public class FrameProcedureSlice extends GeneralProcedureSlice {

	/**
	 * Nothing is overridden; every behaviour comes from GeneralProcedureSlice.
	 */
	public FrameProcedureSlice(Context context, int sliceIndex) {
		super(context, sliceIndex);
	}

}
