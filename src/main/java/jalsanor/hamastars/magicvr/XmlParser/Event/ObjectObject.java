package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * An object operand. Type: eventObject, world, latestCreatedObject, normalObject (by ID),
 * variable (by ID), array (by ID, the index is the first number), handset or handWoreObject.
 * It is a lookup key by identity, so it has no equals of its own.
 */
public class ObjectObject {
	private String type = "";
	/**
	 * Read from the ID attribute through setID.
	 */
	private String ID = "";
	/**
	 * For the array type, the first number is the element index.
	 */
	private List<NumberObject> numberList = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public List<NumberObject> getNumberList() {
		return numberList;
	}

	public void setNumberList(List<NumberObject> numberList) {
		this.numberList = numberList;
	}
}
