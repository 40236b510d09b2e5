package jalsanor.hamastars.ebook.WhiteBoardObject.Animation;

import java.util.HashMap;

/**
 * An AnimationPath element with its ControlPoints.
 */
public class AnimationPath {

	public AnimationPath(HashMap<String, Object> attributes) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addControlPoint(HashMap<String, Object> attributes) {
		throw new UnsupportedOperationException("not written yet");
	}
}
