package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * A rotation operand.
 */
public class RotateObject {

	public String getType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getAxisType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<NumberObject> getNumberList() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ObjectObject> getObjectList() {
		throw new UnsupportedOperationException("not written yet");
	}
}
