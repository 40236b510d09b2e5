package jalsanor.hamastars.magicvr.XmlParser.Object;

/**
 * One storyboard of a scene.
 */
public class StoryboardObject {
	private String identifier = "";

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
}
