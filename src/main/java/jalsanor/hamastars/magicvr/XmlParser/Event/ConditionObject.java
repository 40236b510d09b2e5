package jalsanor.hamastars.magicvr.XmlParser.Event;

/**
 * One condition of an event. The statement condition is a comparison code: "0" <, "1" =, "2" >,
 * "3" <=, "4" >=, "5" !=.
 */
public class ConditionObject extends OperandObject {
	/**
	 * Read from the StatementCondition attribute; one of the codes "0" to "5".
	 */
	private String statementCondition = "";

	public String getStatementCondition() {
		return statementCondition;
	}

	public void setStatementCondition(String statementCondition) {
		this.statementCondition = statementCondition;
	}
}
