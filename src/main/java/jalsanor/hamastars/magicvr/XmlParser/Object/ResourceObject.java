package jalsanor.hamastars.magicvr.XmlParser.Object;

/**
 * A resource file of a material, relative to the project folder.
 */
public class ResourceObject {
	/**
	 * Stays an empty string, not null, until set.
	 */
	private String filePath = "";

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
