/*
 * Declares the contract that page exam objects implement, with no behaviour of its own: identity
 * and order, layout and hit testing by point, switching interaction on and off, paired show and
 * hide calls for visual cues, correct and answered flags, and saving or restoring state through a
 * RecordData.
 */
package jalsanor.hamastars.ebook.Interface;

import android.graphics.Point;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.Record.RecordData;

/**
 * An interactive exam object of a page (touch rectangle, limited range, connector).
 */
public interface InteractionObject {
	String getIdentifier();

	String getName();

	String getFormatterType();

	int getOrderIndex();

	RelativeLayout.LayoutParams getTheLayoutParams();

	Point getCenter();

	boolean isInSide(float x, float y);

	void enableInteraction();

	void disableInteraction();

	void initialInteraction();

	void setColor();

	void showHint();

	void hideHint();

	void showColor();

	void hideColor();

	void showHand();

	void hideHand();

	void setCorrect(boolean correct);

	boolean getCorrect();

	void setAnswered(boolean answered);

	boolean getAnswered();

	void setState(RecordData recordData);

	RecordData getRecordData();

	void showCorrectIcon();

	void hideCorrectIcon();

	void showWrongIcon();

	void showCorrectAnswerIcon();

	void hideCorrectAnswerIcon();

	void RequestLayout();

	void replyPicture();
}
