package jalsanor.hamastars.ebook.MotherBoard.ExamProcedureSlice;

import jalsanor.hamastars.ebook.InteractionObject.InteractiveTouchRectangleObject;
import jalsanor.hamastars.ebook.Interface.InteractionObject;

/**
 * Drag-and-verify helper of an ExamProcedureSlice: remembers the object a drag starts from and the
 * one it ends on, and checks the pair against the page's connectors.
 */
public class InteractiveConnector {

	public void starDrag(InteractiveTouchRectangleObject object) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void endDrag(InteractiveTouchRectangleObject object) {
		throw new UnsupportedOperationException("not written yet");
	}

	public InteractionObject getTouchRectangleObject(float x, float y, String notThisSide) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean verifyOperation() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean verifyOperationByPicInterObj() {
		throw new UnsupportedOperationException("not written yet");
	}

}
