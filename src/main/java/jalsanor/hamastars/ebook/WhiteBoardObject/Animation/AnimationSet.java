/*
 * Holds a set's attribute map, given through setAttribute, beside its lists; animationListArray
 * stays null until something assigns it.
 */
package jalsanor.hamastars.ebook.WhiteBoardObject.Animation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An AnimationSet element with its AnimationLists.
 */
public class AnimationSet {
	public HashMap<String, Object> attributes;
	public ArrayList<AnimationList> animationListArray;

	public void setAttribute(HashMap<String, Object> attributes) {
		this.attributes = attributes;
	}
}
