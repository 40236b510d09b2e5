package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * One trigger of an event.
 */
public class TriggerObject {

	public String getType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getVariableID() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getAttrIndex() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getStatementCondition() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getValue() {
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
