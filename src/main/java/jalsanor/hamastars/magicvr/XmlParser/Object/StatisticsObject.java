package jalsanor.hamastars.magicvr.XmlParser.Object;

/**
 * The statistics settings of the project: Score is "Y" to record the score.
 */
public class StatisticsObject {
	private String score = "";
	/**
	 * Starts non-null, so the parser can fill the Variable element's attributes into it without
	 * creating one.
	 */
	private StatisticsVariableObject variable = new StatisticsVariableObject();

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public StatisticsVariableObject getVariable() {
		return variable;
	}

	public void setVariable(StatisticsVariableObject variable) {
		this.variable = variable;
	}
}
