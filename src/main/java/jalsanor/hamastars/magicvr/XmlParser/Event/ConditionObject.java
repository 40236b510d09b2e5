package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * One condition of an event.
 */
public class ConditionObject {

	public String getType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getStatementCondition() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ObjectObject> getObjectList() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<NumberObject> getNumberList() {
		throw new UnsupportedOperationException("not written yet");
	}
}
