package jalsanor.hamastars.ebook.WhiteBoardObject.Animation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The animations of one ProcedureSlice (index.xml 1.6 and later): an AnimationGroup element with
 * its AnimationSets.
 */
public class AnimationGroup {
	/**
	 * The index.xml version this group's data was read from.
	 */
	public float version;
	public HashMap<String, Object> attributes;
	public ArrayList<AnimationSet> animationSetArray;
}
