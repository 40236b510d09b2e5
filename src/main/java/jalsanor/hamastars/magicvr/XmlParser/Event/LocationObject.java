package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * A location operand.
 */
public class LocationObject {

	public String getType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<NumberObject> getNumberList() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ObjectObject> getObjectList() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<RayObject> getRayList() {
		throw new UnsupportedOperationException("not written yet");
	}
}
