package jalsanor.hamastars.magicvr.XmlParser.Object;

/**
 * The project file. Its statistics are null when the project records none.
 */
public class ProjectObject {
	private StatisticsObject statistics = null;

	public StatisticsObject getStatistics() {
		return statistics;
	}

	public void setStatistics(StatisticsObject statistics) {
		this.statistics = statistics;
	}
}
