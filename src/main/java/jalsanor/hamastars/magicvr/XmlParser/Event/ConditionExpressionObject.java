package jalsanor.hamastars.magicvr.XmlParser.Event;

import java.util.List;

/**
 * A node of the condition tree of an If or While action: "single" holds one condition,
 * "and" and "or" combine the child nodes.
 */
public class ConditionExpressionObject {
	private String type = "";
	/**
	 * Used when the type is "single"; the parser sets it through setCondition.
	 */
	private ConditionObject condition = null;
	/**
	 * Children of an "and" or "or" node, in document order; null when the node has none.
	 */
	private List<ConditionExpressionObject> conditionExpressionList = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ConditionObject getCondition() {
		return condition;
	}

	public void setCondition(ConditionObject condition) {
		this.condition = condition;
	}

	public List<ConditionExpressionObject> getConditionExpressionList() {
		return conditionExpressionList;
	}

	public void setConditionExpressionList(List<ConditionExpressionObject> conditionExpressionList) {
		this.conditionExpressionList = conditionExpressionList;
	}
}
