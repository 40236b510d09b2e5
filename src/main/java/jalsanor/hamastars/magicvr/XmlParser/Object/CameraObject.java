/*
 * Holds one start position as three coordinates, each 0 until set; ProjectXmlParser builds one per
 * Camera element and gives it to the current player under that Camera's scene and storyboard IDs.
 */
package jalsanor.hamastars.magicvr.XmlParser.Object;

/**
 * Where a player starts in a storyboard.
 */
public class CameraObject {
	private float locationX = 0;
	private float locationY = 0;
	private float locationZ = 0;

	public float getLocationX() {
		return locationX;
	}

	public void setLocationX(float locationX) {
		this.locationX = locationX;
	}

	public float getLocationY() {
		return locationY;
	}

	public void setLocationY(float locationY) {
		this.locationY = locationY;
	}

	public float getLocationZ() {
		return locationZ;
	}

	public void setLocationZ(float locationZ) {
		this.locationZ = locationZ;
	}
}
