/*
 * Wraps the root of a While action's condition tree. A ConditionExpression child reaches it
 * through setConditionExpressionObject, since no list getter exists.
 */
package jalsanor.hamastars.magicvr.XmlParser.Event;

/**
 * The condition part of a While action.
 */
public class WhileObject {
	private ConditionExpressionObject conditionExpressionObject = null;

	public ConditionExpressionObject getConditionExpressionObject() {
		return conditionExpressionObject;
	}

	public void setConditionExpressionObject(ConditionExpressionObject conditionExpressionObject) {
		this.conditionExpressionObject = conditionExpressionObject;
	}
}
