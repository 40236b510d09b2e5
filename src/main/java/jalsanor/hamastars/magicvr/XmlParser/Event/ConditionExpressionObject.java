package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * A node of the condition tree of an If or While action.
 */
public class ConditionExpressionObject {

	public String getType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public ConditionObject getCondition() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ConditionExpressionObject> getConditionExpressionList() {
		throw new UnsupportedOperationException("not written yet");
	}
}
