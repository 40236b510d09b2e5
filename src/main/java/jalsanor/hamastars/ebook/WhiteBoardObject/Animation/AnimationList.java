package jalsanor.hamastars.ebook.WhiteBoardObject.Animation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An AnimationList element with its Animations.
 */
public class AnimationList {
	public HashMap<String, Object> attributes;
	/**
	 * Its Animations in the order they were added.
	 */
	public ArrayList<Animation> animationArray;
}
