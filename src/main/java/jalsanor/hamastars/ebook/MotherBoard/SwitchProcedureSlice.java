package jalsanor.hamastars.ebook.MotherBoard;

import android.content.Context;

/**
 * Page of the index type Hamastar.Project.SwitchProcedureSliceFormatter.
 */
public class SwitchProcedureSlice extends GeneralProcedureSlice {

	public SwitchProcedureSlice(Context context, int sliceIndex) {
		super(context, sliceIndex);
		throw new UnsupportedOperationException("not written yet");
	}

}
