/*
 * Holds one parsed Action element. The reflective addToParent fills the location, rotate, scale
 * and vector lists through their get/set List pairs. It sets If, While, Do and Else through the
 * one setter taking that child's class, because no matching list getter exists.
 */
package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * One action of an event: its type (the dispatch string, or "EndLoop" for the marker a loop puts
 * behind its body), its operands, and for If and While the condition and the branches.
 */
public class ActionObject extends OperandObject {
	/**
	 * Set when an If child is read. Another If child would call setIf again and replace it.
	 */
	private IfObject ifObject = null;
	private WhileObject whileObject = null;
	private DoObject doObject = null;
	private ElseObject elseObject = null;
	/**
	 * Null until the first Location child, when the parser creates it through the setter. Later
	 * children are appended to the list the getter returns.
	 */
	private List<LocationObject> locationList = null;
	private List<RotateObject> rotateList = null;
	private List<ScaleObject> scaleList = null;
	private List<VectorObject> vectorList = null;

	public IfObject getIf() {
		return ifObject;
	}

	public void setIf(IfObject ifObject) {
		this.ifObject = ifObject;
	}

	public WhileObject getWhile() {
		return whileObject;
	}

	public void setWhile(WhileObject whileObject) {
		this.whileObject = whileObject;
	}

	public DoObject getDo() {
		return doObject;
	}

	public void setDo(DoObject doObject) {
		this.doObject = doObject;
	}

	public ElseObject getElse() {
		return elseObject;
	}

	public void setElse(ElseObject elseObject) {
		this.elseObject = elseObject;
	}

	public List<LocationObject> getLocationList() {
		return locationList;
	}

	public void setLocationList(List<LocationObject> locationList) {
		this.locationList = locationList;
	}

	public List<RotateObject> getRotateList() {
		return rotateList;
	}

	public void setRotateList(List<RotateObject> rotateList) {
		this.rotateList = rotateList;
	}

	public List<ScaleObject> getScaleList() {
		return scaleList;
	}

	public void setScaleList(List<ScaleObject> scaleList) {
		this.scaleList = scaleList;
	}

	public List<VectorObject> getVectorList() {
		return vectorList;
	}

	public void setVectorList(List<VectorObject> vectorList) {
		this.vectorList = vectorList;
	}
}
