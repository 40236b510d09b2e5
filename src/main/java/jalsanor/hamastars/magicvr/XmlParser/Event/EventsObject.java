package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * One event: its triggers, conditions and actions.
 */
public class EventsObject {

	public String getIdentifier() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getIsActive() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getTriggerType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getConditionType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<TriggerObject> getTriggerEventXmlList() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ConditionObject> getConditionXmlList() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ActionObject> getActionXmlList() {
		throw new UnsupportedOperationException("not written yet");
	}
}
