package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * What the elements of an event (trigger, condition, action) have in common: a type, a value, the
 * variable and object attribute they concern, and their operands. A list stays null when the
 * element had no such operand.
 */
public class OperandObject {
	/**
	 * Subclasses inherit these setters, so Trigger, Condition and Action elements all take the
	 * Type, VariableID, AttrIndex and Value attributes.
	 */
	private String type = "";
	private String variableID = "";
	/**
	 * Parsed with Integer.parseInt; stays 0, which is below 1, when AttrIndex is absent.
	 */
	private int attrIndex = 0;
	private String value = "";
	/**
	 * Filled in document order from the child elements of each kind.
	 */
	private List<ObjectObject> objectList = null;
	private List<NumberObject> numberList = null;
	private List<StringObject> stringList = null;
	private List<BooleanObject> booleanList = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVariableID() {
		return variableID;
	}

	public void setVariableID(String variableID) {
		this.variableID = variableID;
	}

	/**
	 * 1-based index into the attributes (variables) of the first object; below 1 the variable is
	 * compared with the operands instead.
	 */
	public int getAttrIndex() {
		return attrIndex;
	}

	public void setAttrIndex(int attrIndex) {
		this.attrIndex = attrIndex;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<ObjectObject> getObjectList() {
		return objectList;
	}

	public void setObjectList(List<ObjectObject> objectList) {
		this.objectList = objectList;
	}

	public List<NumberObject> getNumberList() {
		return numberList;
	}

	public void setNumberList(List<NumberObject> numberList) {
		this.numberList = numberList;
	}

	public List<StringObject> getStringList() {
		return stringList;
	}

	public void setStringList(List<StringObject> stringList) {
		this.stringList = stringList;
	}

	public List<BooleanObject> getBooleanList() {
		return booleanList;
	}

	public void setBooleanList(List<BooleanObject> booleanList) {
		this.booleanList = booleanList;
	}
}
