package jalsanor.hamastars.magicvr.XmlParser.Event;

/**
 * The condition part of a While action.
 */
public class WhileObject {

	public ConditionExpressionObject getConditionExpressionObject() {
		throw new UnsupportedOperationException("not written yet");
	}
}
