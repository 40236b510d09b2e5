package jalsanor.hamastars.magicvr.XmlParser.Object;

/**
 * One storyboard of a scene.
 */
public class StoryboardObject {

	public String getIdentifier() {
		throw new UnsupportedOperationException("not written yet");
	}
}
