/*
 * Holds the attributes of one variable as plain strings, each empty until set; nothing here
 * converts them to numbers or flags.
 */
package jalsanor.hamastars.magicvr.XmlParser.Object;

/**
 * The attributes of one Variable element.
 */
public class VariableXMLObject {
	private String variableID = "";
	private String name = "";
	private String type = "";
	/**
	 * Stored as text whatever Type names, so any code that needs a number or a flag must convert
	 * it itself.
	 */
	private String value = "";
	private String scenesID = "";
	private String isGlobal = "";

	public String getVariableID() {
		return variableID;
	}

	public void setVariableID(String variableID) {
		this.variableID = variableID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setScenesID(String scenesID) {
		this.scenesID = scenesID;
	}

	public String getIsGlobal() {
		return isGlobal;
	}

	public void setIsGlobal(String isGlobal) {
		this.isGlobal = isGlobal;
	}
}
