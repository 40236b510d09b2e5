/*
 * Holds a scene's identifier, its right handset model path and its storyboards in document order;
 * ProjectXmlParser creates one per Scenes element, appends each Storyboard that follows and adds
 * each Material to the last of them.
 */
package jalsanor.hamastars.magicvr.XmlParser.Object;

import java.util.List;

/**
 * One scene of the project. An empty right handset path means the default controller model.
 */
public class ScenesObject {
	private String identifier = "";
	private String rightHandsetFilePath = "";
	/**
	 * Null until set; ProjectXmlParser gives each scene an empty list before any of its Storyboard
	 * elements is read.
	 */
	private List<StoryboardObject> storyboardObjList = null;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getRightHandsetFilePath() {
		return rightHandsetFilePath;
	}

	public void setRightHandsetFilePath(String rightHandsetFilePath) {
		this.rightHandsetFilePath = rightHandsetFilePath;
	}

	public List<StoryboardObject> getStoryboardObjList() {
		return storyboardObjList;
	}

	public void setStoryboardObjList(List<StoryboardObject> storyboardObjList) {
		this.storyboardObjList = storyboardObjList;
	}
}
