package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * The actions run when the condition of an If action does not hold.
 */
public class ElseObject {

	public List<ActionObject> getActionList() {
		throw new UnsupportedOperationException("not written yet");
	}
}
