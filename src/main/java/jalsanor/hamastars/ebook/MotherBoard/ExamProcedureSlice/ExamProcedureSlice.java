package jalsanor.hamastars.ebook.MotherBoard.ExamProcedureSlice;

import android.content.Context;

import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;

/**
 * Page of the index type Hamastar.Project.ExamProcedureSliceFormatter; its connector handles the
 * dragging between touch rectangles.
 */
public class ExamProcedureSlice extends GeneralProcedureSlice {

	public InteractiveConnector interactiveConnector;

	public ExamProcedureSlice(Context context, int sliceIndex) {
		super(context, sliceIndex);
		throw new UnsupportedOperationException("not written yet");
	}

}
