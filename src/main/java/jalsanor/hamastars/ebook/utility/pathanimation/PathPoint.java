package jalsanor.hamastars.ebook.utility.pathanimation;

/**
 * A point of an animation path and the way the path reaches it (mOperation: 0 move, 1 line,
 * 2 cubic bezier with two control points, 3 bezier of order dimention with mControlArray).
 */
public class PathPoint {
	public float mX, mY;
	public float mControl0X, mControl0Y;
	public float mControl1X, mControl1Y;
	public int mOperation;
	/**
	 * Used only with operation 3, as the order of the bezier.
	 */
	public int dimention;
	public float[] mControlArray;

	/** A point the path jumps to (operation 0): PathEvaluator places the object there at once. */
	public static PathPoint moveTo(float x, float y) {
		// The other fields keep Java's defaults: mOperation 0 makes this a move.
		PathPoint point = new PathPoint();
		point.mX = x;
		point.mY = y;
		return point;
	}
}
