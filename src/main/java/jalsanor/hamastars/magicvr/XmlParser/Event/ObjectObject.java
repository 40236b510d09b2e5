package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * An object operand.
 */
public class ObjectObject {

	public String getType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getID() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<NumberObject> getNumberList() {
		throw new UnsupportedOperationException("not written yet");
	}
}
