package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * A vector operand.
 */
public class VectorObject {

	public String getType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getCamDirection() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<NumberObject> getNumberList() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<LocationObject> getLocationList() {
		throw new UnsupportedOperationException("not written yet");
	}
}
