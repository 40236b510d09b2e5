package jalsanor.hamastars.magicvr.XmlParser.Object;

/**
 * The variables whose values the statistics record.
 */
public class StatisticsVariableObject {

	public String getIDList() {
		throw new UnsupportedOperationException("not written yet");
	}
}
