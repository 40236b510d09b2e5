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
	public int dimention;
	public float[] mControlArray;

	public static PathPoint moveTo(float x, float y) {
		throw new UnsupportedOperationException("not written yet");
	}
}
