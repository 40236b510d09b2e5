package jalsanor.hamastars.magicvr.XmlParser.Object;

/**
 * The project file.
 */
public class ProjectObject {

	public StatisticsObject getStatistics() {
		throw new UnsupportedOperationException("not written yet");
	}
}
