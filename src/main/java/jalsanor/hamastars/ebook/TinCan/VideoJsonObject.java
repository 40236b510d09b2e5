package jalsanor.hamastars.ebook.TinCan;

/**
 * A TinCan record about a video of a page.
 */
public class VideoJsonObject {

	/**
	 * @param duration length of the video in milliseconds
	 * @param position playing position in milliseconds
	 */
	public VideoJsonObject(String mode, int duration, int position, int slice) {
		throw new UnsupportedOperationException("not written yet");
	}
}
