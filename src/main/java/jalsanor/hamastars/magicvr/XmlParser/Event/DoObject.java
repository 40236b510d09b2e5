package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * The actions run when the condition of an If or While action holds.
 */
public class DoObject {

	public List<ActionObject> getActionList() {
		throw new UnsupportedOperationException("not written yet");
	}
}
