package jalsanor.hamastars.ebook.Record;

/**
 * The saved answer state of one interaction object, restored when its page is built. The scale
 * values are fractions of the parent size; scaleW 0 means no geometry was saved.
 */
public class RecordData {
	public String InputAns;
	/**
	 * The scales multiply the parent's size: scaleX 0.25 on a parent 800 wide gives 200.
	 */
	public double scaleX;
	public double scaleY;
	public double scaleW;
	public double scaleH;
}
