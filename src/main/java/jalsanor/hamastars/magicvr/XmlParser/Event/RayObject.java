package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * A ray operand: a type, and where it needs them a start location and a direction.
 */
public class RayObject {
	private String type = "";
	/**
	 * Null for ray types that need no start location or direction.
	 */
	private List<LocationObject> locationList = null;
	private List<VectorObject> vectorList = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<LocationObject> getLocationList() {
		return locationList;
	}

	public void setLocationList(List<LocationObject> locationList) {
		this.locationList = locationList;
	}

	public List<VectorObject> getVectorList() {
		return vectorList;
	}

	public void setVectorList(List<VectorObject> vectorList) {
		this.vectorList = vectorList;
	}
}
