package jalsanor.hamastars.magicvr.XmlParser.Object;

/**
 * Where a player starts in a storyboard.
 */
public class CameraObject {

	public float getLocationX() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getLocationY() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getLocationZ() {
		throw new UnsupportedOperationException("not written yet");
	}
}
