package jalsanor.hamastars.magicvr.XmlParser.Object;

/**
 * The attributes of one Variable element.
 */
public class VariableXMLObject {

	public VariableXMLObject() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getVariableID() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setVariableID(String variableID) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setName(String name) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setType(String type) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setValue(String value) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setScenesID(String scenesID) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setIsGlobal(String isGlobal) {
		throw new UnsupportedOperationException("not written yet");
	}
}
