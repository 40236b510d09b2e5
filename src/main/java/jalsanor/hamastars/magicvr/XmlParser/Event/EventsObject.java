package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * One event: its triggers, conditions and actions. IsActive is "Y" (new events) or "N"; a TriggerType
 * of "single" runs the event once; a ConditionType of "and" needs every condition, anything else
 * one of them. The trigger and action lists are never null; the condition list may be.
 */
public class EventsObject {
	private String identifier = "";
	/**
	 * Stays "Y" when the Event element has no IsActive attribute, since the parser sets only
	 * attributes present.
	 */
	private String isActive = "Y";
	private String triggerType = "";
	private String conditionType = "";
	/**
	 * Filled through getTriggerEventXmlList, the name the parser maps a Trigger child to; renaming
	 * the getter cuts triggers off.
	 */
	private List<TriggerObject> triggerEventXmlList = new ArrayList<>();
	/**
	 * Null until the first Condition child, so an event without conditions keeps it null.
	 */
	private List<ConditionObject> conditionXmlList = null;
	/**
	 * Action children reach this list as "Action" plus "Xml".
	 */
	private List<ActionObject> actionXmlList = new ArrayList<>();

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}

	public String getConditionType() {
		return conditionType;
	}

	public void setConditionType(String conditionType) {
		this.conditionType = conditionType;
	}

	public List<TriggerObject> getTriggerEventXmlList() {
		return triggerEventXmlList;
	}

	public void setTriggerEventXmlList(List<TriggerObject> triggerEventXmlList) {
		this.triggerEventXmlList = triggerEventXmlList;
	}

	public List<ConditionObject> getConditionXmlList() {
		return conditionXmlList;
	}

	public void setConditionXmlList(List<ConditionObject> conditionXmlList) {
		this.conditionXmlList = conditionXmlList;
	}

	public List<ActionObject> getActionXmlList() {
		return actionXmlList;
	}

	public void setActionXmlList(List<ActionObject> actionXmlList) {
		this.actionXmlList = actionXmlList;
	}
}
