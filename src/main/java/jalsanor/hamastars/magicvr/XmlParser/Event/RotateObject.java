package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * A rotation operand. Type: objRotation (one object), quaternions (x, y, z, w) or
 * axisRotate (an angle in degrees about the axis named by AxisType: x, y, anything else z).
 */
public class RotateObject {
	private String type = "";
	/**
	 * Used only by axisRotate; a value other than x or y selects z.
	 */
	private String axisType = "";
	/**
	 * quaternions takes four numbers, axisRotate one angle in degrees.
	 */
	private List<NumberObject> numberList = null;
	private List<ObjectObject> objectList = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAxisType() {
		return axisType;
	}

	public void setAxisType(String axisType) {
		this.axisType = axisType;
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
