package jalsanor.hamastars.ebook.MotherBoard;

import android.content.Context;

/**
 * Page of the index type Hamastar.Project.InteractiveProcedureSliceFormatter.
 */
public class InteractiveProcedureSlice extends GeneralProcedureSlice {

	public InteractiveProcedureSlice(Context context, int sliceIndex) {
		super(context, sliceIndex);
		throw new UnsupportedOperationException("not written yet");
	}

}
