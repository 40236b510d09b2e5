package jalsanor.hamastars.ebook.MotherBoard.ExamProcedureSlice;

import android.content.Context;

import jalsanor.hamastars.ebook.MotherBoard.MouseDragDropProcedureSlice;

/**
 * Drag-and-verify helper of an ExamProcedureSlice: remembers the object a drag starts from and the
 * one it ends on, and checks the pair against the page's connectors. It scores as a drag-and-drop
 * page does; its exam page hands it the page's settings, MotherBoard and objects when it is built
 * (ExamProcedureSlice.setInteractionObjectInteraction).
 */
public class InteractiveConnector extends MouseDragDropProcedureSlice {

	/**
	 * Its exam page sets sliceIndex again each time the page is built.
	 */
	public InteractiveConnector(Context context, int sliceIndex) {
		super(context, sliceIndex);
	}

	/** A picture dropped on a target, checked as on a drag-and-drop page. */
	public boolean verifyOperationByPicInterObj() {
		// Delegates to the one-argument form of MouseDragDropProcedureSlice.
		return verifyOperationByPicInterObj("");
	}

}
