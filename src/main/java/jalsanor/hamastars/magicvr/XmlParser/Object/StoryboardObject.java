package jalsanor.hamastars.magicvr.XmlParser.Object;

import java.util.ArrayList;
import java.util.List;

/**
 * One storyboard of a scene, with the objects (materials) it shows.
 */
public class StoryboardObject {
	private String identifier = "";
	/**
	 * Never null; the parser adds each Material to the last storyboard's list through the getter.
	 */
	private List<MaterialObject> materialObjList = new ArrayList<>();

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public List<MaterialObject> getMaterialObjList() {
		return materialObjList;
	}
}
