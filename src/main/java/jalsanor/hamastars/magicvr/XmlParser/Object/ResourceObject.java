package jalsanor.hamastars.magicvr.XmlParser.Object;

/**
 * A resource file of a material.
 */
public class ResourceObject {

	public String getFilePath() {
		throw new UnsupportedOperationException("not written yet");
	}
}
