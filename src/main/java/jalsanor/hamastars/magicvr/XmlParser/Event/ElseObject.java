package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * The actions run when the condition of an If action does not hold.
 */
public class ElseObject {
	/**
	 * Actions in document order; null when the Else element had no Action.
	 */
	private List<ActionObject> actionList = null;

	public List<ActionObject> getActionList() {
		return actionList;
	}

	public void setActionList(List<ActionObject> actionList) {
		this.actionList = actionList;
	}
}
