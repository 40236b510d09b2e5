package jalsanor.hamastars.ebook.WhiteBoardObject.Animation;

import java.util.HashMap;

/**
 * An Animation element with its AnimationPaths.
 */
public class Animation {
	/**
	 * The element's attributes by name.
	 */
	public HashMap<String, Object> attributes;
	public AnimationPaths animationPaths;
}
