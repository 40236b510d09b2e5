package jalsanor.hamastars.ebook.InteractionObject;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.Interface.InteractionObject;
import jalsanor.hamastars.ebook.Record.RecordData;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;

/**
 * An exam connector: the expected connection between two touch rectangles, drawn as a line
 * between them once answered (blue), or while a hint shows it (red). It is laid over the whole
 * section, whose coordinates its rectangles' centres are in. A connector takes no touches of its
 * own: the rectangles are dragged (MouseDragDropProcedureSlice checks each drag against the
 * connectors). It has no colour, hand or icons either; its correct answer shows as the hint line,
 * and a recorded "Selected" answer shows it answered. Its centre is the middle of the line.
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
	/**
	 * Made once, not on every draw.
	 */
	private final Paint paint = new Paint();
	private boolean correct;
	private boolean showLine;
	private boolean hint;
	private boolean answered;

	public ConnectorObject(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		// 3 scaled by the dpi ratio; for example, a ratio of 1.5 gives a 4.5 px line.
		paint.setStrokeWidth(3 * CheckDeviceLayout.scaledRatioByDpi());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// An answered line stays blue even while the hint is on.
		if (showLine || hint) {
			paint.setColor(showLine ? Color.BLUE : Color.RED);
			// fromObject and toObject must be set before the first draw.
			Point from = fromObject.getCenter();
			Point to = toObject.getCenter();
			canvas.drawLine(from.x, from.y, to.x, to.y, paint);
		}
	}

	public String getFrom() {
		return From;
	}

	public String getTo() {
		return To;
	}

	/**
	 * correct and showLine are set separately, so a correct state can be kept without drawing the
	 * line.
	 */
	public void setCorrect(boolean correct, boolean showLine) {
		this.correct = correct;
		this.showLine = showLine;
		invalidate();
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getFormatterType() {
		return "Hamastar.AddIns.Whiteboard.ConnectorObjectFormatter";
	}

	@Override
	public int getOrderIndex() {
		// -1: the connector takes no place in an answer order.
		return -1;
	}

	@Override
	public RelativeLayout.LayoutParams getTheLayoutParams() {
		// The connector must sit in a RelativeLayout; other layout params throw
		// ClassCastException.
		return (RelativeLayout.LayoutParams) getLayoutParams();
	}

	@Override
	public Point getCenter() {
		Point from = fromObject.getCenter();
		Point to = toObject.getCenter();
		// Integer midpoint; for example, (10,20) and (31,40) give (20,30).
		return new Point((from.x + to.x) / 2, (from.y + to.y) / 2);
	}

	@Override
	public boolean isInSide(float x, float y) {
		// Never inside, so touches go to the rectangles under it.
		return false;
	}

	@Override
	public void enableInteraction() {
	}

	@Override
	public void disableInteraction() {
	}

	@Override
	public void initialInteraction() {
	}

	@Override
	public void setColor() {
	}

	@Override
	public void showHint() {
		hint = true;
		invalidate();
	}

	@Override
	public void hideHint() {
		hint = false;
		invalidate();
	}

	@Override
	public void showColor() {
	}

	@Override
	public void hideColor() {
	}

	@Override
	public void showHand() {
	}

	@Override
	public void hideHand() {
	}

	@Override
	public void setCorrect(boolean correct) {
		// With one argument, the line is drawn exactly when the answer is correct.
		setCorrect(correct, correct);
	}

	@Override
	public boolean getCorrect() {
		return correct;
	}

	@Override
	public void setAnswered(boolean answered) {
		this.answered = answered;
	}

	@Override
	public boolean getAnswered() {
		return answered;
	}

	@Override
	public void setState(RecordData recordData) {
		// Only "Selected" changes the state; any other answer leaves it as it is. InputAns must
		// not be null.
		if (recordData.InputAns.equals("Selected")) {
			setCorrect(true);
		}
	}

	@Override
	public RecordData getRecordData() {
		// null: the connector writes no record of its own.
		return null;
	}

	@Override
	public void showCorrectIcon() {
	}

	@Override
	public void hideCorrectIcon() {
	}

	@Override
	public void showWrongIcon() {
	}

	@Override
	public void showCorrectAnswerIcon() {
		// The correct answer shows as the red hint line.
		showHint();
	}

	@Override
	public void hideCorrectAnswerIcon() {
		hideHint();
	}

	@Override
	public void RequestLayout() {
		requestLayout();
	}

	@Override
	public void replyPicture() {
	}
}
