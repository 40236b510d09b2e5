package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * A scale operand. Type: vector (three numbers, the world scale to reach), ratio (one number)
 * or objSize (the size of one object).
 */
public class ScaleObject {
	private String type = "";
	/**
	 * vector takes three numbers, ratio one; null for objSize, which uses objectList.
	 */
	private List<NumberObject> numberList = null;
	private List<ObjectObject> objectList = null;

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
}
