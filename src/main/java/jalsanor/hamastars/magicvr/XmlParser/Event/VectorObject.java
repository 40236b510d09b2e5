package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * A vector operand. Type: value (three numbers), twoLocations (from the first location to the
 * second), camVector (the camera's front, back, left, right, up or down, named by CamDirection) or
 * handsetVector.
 */
public class VectorObject {
	private String type = "";
	/**
	 * Used only by camVector: front, back, left, right, up or down.
	 */
	private String camDirection = "";
	private List<NumberObject> numberList = null;
	/**
	 * twoLocations takes two entries, the first being the start; null for the other types.
	 */
	private List<LocationObject> locationList = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCamDirection() {
		return camDirection;
	}

	public void setCamDirection(String camDirection) {
		this.camDirection = camDirection;
	}

	public List<NumberObject> getNumberList() {
		return numberList;
	}

	public void setNumberList(List<NumberObject> numberList) {
		this.numberList = numberList;
	}

	public List<LocationObject> getLocationList() {
		return locationList;
	}

	public void setLocationList(List<LocationObject> locationList) {
		this.locationList = locationList;
	}
}
