package jalsanor.hamastars.magicvr.XmlParser.Object;

import java.util.ArrayList;
import java.util.List;

/**
 * The project file: its statistics (null when the project records none) and its scenes.
 */
public class ProjectObject {
	/**
	 * Stays null unless a Statistics element was read.
	 */
	private StatisticsObject statistics = null;
	/**
	 * Never null; the parser adds scenes through the getter, in the order they appear in the file.
	 */
	private List<ScenesObject> scenesObjList = new ArrayList<>();

	public StatisticsObject getStatistics() {
		return statistics;
	}

	public void setStatistics(StatisticsObject statistics) {
		this.statistics = statistics;
	}

	public List<ScenesObject> getScenesObjList() {
		return scenesObjList;
	}
}
