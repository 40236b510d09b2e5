package jalsanor.hamastars.magicvr.XmlParser.Object;

import java.util.List;

/**
 * One scene of the project.
 */
public class ScenesObject {

	public String getIdentifier() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getRightHandsetFilePath() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<StoryboardObject> getStoryboardObjList() {
		throw new UnsupportedOperationException("not written yet");
	}
}
