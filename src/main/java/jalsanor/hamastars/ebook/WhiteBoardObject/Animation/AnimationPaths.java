package jalsanor.hamastars.ebook.WhiteBoardObject.Animation;

/**
 * The AnimationPaths element of an Animation.
 */
public class AnimationPaths {

	public void add(AnimationPath animationPath) {
		throw new UnsupportedOperationException("not written yet");
	}
}
