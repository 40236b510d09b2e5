package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * A location operand. Type: coordinates (three numbers), objLocation, hotspotRandom,
 * hotspotCentral (one object), playerLocation, objWithObj (two objects) or rayWithObj (an object
 * and a ray).
 */
public class LocationObject {
	private String type = "";
	/**
	 * Filled in document order; the number of entries depends on the type, and a list stays null
	 * for types that take none.
	 */
	private List<NumberObject> numberList = null;
	private List<ObjectObject> objectList = null;
	private List<RayObject> rayList = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<NumberObject> getNumberList() {
		return numberList;
	}

	public void setNumberList(List<NumberObject> numberList) {
		this.numberList = numberList;
	}

	public List<ObjectObject> getObjectList() {
		return objectList;
	}

	public void setObjectList(List<ObjectObject> objectList) {
		this.objectList = objectList;
	}

	public List<RayObject> getRayList() {
		return rayList;
	}

	public void setRayList(List<RayObject> rayList) {
		this.rayList = rayList;
	}
}
