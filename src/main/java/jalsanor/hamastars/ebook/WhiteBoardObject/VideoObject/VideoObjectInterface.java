package jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject;

/**
 * A video player object of a page (VideoObjectV2, VideoObjectV3).
 */
public interface VideoObjectInterface {
	boolean AutoPlay();

	void startVideo();

	void stopVideo();

	boolean isPowerCam();
}
