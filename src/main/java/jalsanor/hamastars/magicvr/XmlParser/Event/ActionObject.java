package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * One action of an event.
 */
public class ActionObject {

	public ActionObject() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setType(String type) {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getValue() {
		throw new UnsupportedOperationException("not written yet");
	}

	public IfObject getIf() {
		throw new UnsupportedOperationException("not written yet");
	}

	public WhileObject getWhile() {
		throw new UnsupportedOperationException("not written yet");
	}

	public DoObject getDo() {
		throw new UnsupportedOperationException("not written yet");
	}

	public ElseObject getElse() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ObjectObject> getObjectList() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<NumberObject> getNumberList() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<StringObject> getStringList() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<BooleanObject> getBooleanList() {
		throw new UnsupportedOperationException("not written yet");
	}
}
