package jalsanor.hamastars.ebook.InteractionObject;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.Interface.InteractionObject;
import jalsanor.hamastars.ebook.Record.RecordData;

/**
 * An exam connector: the expected connection between two touch rectangles, drawn as a line
 * between them once answered.
 */
public class ConnectorObject extends View implements InteractionObject {
	public String identifier;
	public String From;
	public String To;
	public String Interactivedirec;
	public boolean unidirectional;
	public boolean isPlusConnector;
	public InteractiveTouchRectangleObject fromObject;
	public InteractiveTouchRectangleObject toObject;

	public ConnectorObject(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public String getFrom() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getTo() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setCorrect(boolean correct, boolean showLine) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public String getIdentifier() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public String getName() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public String getFormatterType() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public int getOrderIndex() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public RelativeLayout.LayoutParams getTheLayoutParams() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public Point getCenter() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public boolean isInSide(float x, float y) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void enableInteraction() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void disableInteraction() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void initialInteraction() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void setColor() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void showHint() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void hideHint() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void showColor() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void hideColor() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void showHand() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void hideHand() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void setCorrect(boolean correct) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public boolean getCorrect() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void setAnswered(boolean answered) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public boolean getAnswered() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void setState(RecordData recordData) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public RecordData getRecordData() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void showCorrectIcon() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void hideCorrectIcon() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void showWrongIcon() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void showCorrectAnswerIcon() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void hideCorrectAnswerIcon() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void RequestLayout() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void replyPicture() {
		throw new UnsupportedOperationException("not written yet");
	}
}
