/*
 * Keeps a path's attribute map from its constructor and gathers control-point attribute maps
 * through addControlPoint.
 */
package jalsanor.hamastars.ebook.WhiteBoardObject.Animation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An AnimationPath element with its ControlPoints.
 */
public class AnimationPath {
	public HashMap<String, Object> attributes;
	public ArrayList<HashMap<String, Object>> controlPoints = new ArrayList<HashMap<String, Object>>();

	public AnimationPath(HashMap<String, Object> attributes) {
		this.attributes = attributes;
	}

	/**
	 * Appends the map as given, so points stay in call order and duplicates are kept.
	 */
	public void addControlPoint(HashMap<String, Object> attributes) {
		controlPoints.add(attributes);
	}
}
