package jalsanor.hamastars.ebook.MotherBoard;

import android.content.Context;

/**
 * Page of the index type Hamastar.Project.SwitchProcedureSliceFormatter. It is built as a general page;
 * neither the MotherBoard nor the objects turn on any interaction for this type.
 */
public class SwitchProcedureSlice extends GeneralProcedureSlice {

	/**
	 * Adds nothing to GeneralProcedureSlice; sliceIndex is passed to it unchanged.
	 */
	public SwitchProcedureSlice(Context context, int sliceIndex) {
		super(context, sliceIndex);
	}

}
