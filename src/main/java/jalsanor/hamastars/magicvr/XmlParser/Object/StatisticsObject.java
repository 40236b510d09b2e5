package jalsanor.hamastars.magicvr.XmlParser.Object;

/**
 * The statistics settings of the project.
 */
public class StatisticsObject {

	public String getScore() {
		throw new UnsupportedOperationException("not written yet");
	}

	public StatisticsVariableObject getVariable() {
		throw new UnsupportedOperationException("not written yet");
	}
}
