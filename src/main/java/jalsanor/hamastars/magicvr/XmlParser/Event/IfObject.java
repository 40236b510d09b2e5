package jalsanor.hamastars.magicvr.XmlParser.Event;

/**
 * The condition part of an If action.
 */
public class IfObject {

	public ConditionExpressionObject getConditionExpressionObject() {
		throw new UnsupportedOperationException("not written yet");
	}
}
