package jalsanor.hamastars.magicvr.XmlParser.Object;

/**
 * The variables whose values the statistics record: their IDs, separated by commas.
 */
public class StatisticsVariableObject {
	/**
	 * Empty means no variables are recorded; "v1,v2" names two.
	 */
	private String IDList = "";

	public String getIDList() {
		return IDList;
	}

	public void setIDList(String IDList) {
		this.IDList = IDList;
	}
}
