package jalsanor.hamastars.ebook.MotherBoard;

import android.content.Context;

/**
 * Page of the index type Hamastar.Project.FrameProcedureSliceFormatter.
 */
public class FrameProcedureSlice extends GeneralProcedureSlice {

	public FrameProcedureSlice(Context context, int sliceIndex) {
		super(context, sliceIndex);
		throw new UnsupportedOperationException("not written yet");
	}

}
