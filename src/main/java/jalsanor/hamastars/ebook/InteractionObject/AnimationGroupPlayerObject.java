package jalsanor.hamastars.ebook.InteractionObject;

import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;

/**
 * A button on a page that plays the slice's AnimationGroup: a place of the page (its bounds, which
 * the page keeps), not drawn; a tap there (MotherBoard.getAnimationGroupPlayerObject) plays every
 * animation set of the page.
 */
public class AnimationGroupPlayerObject {
	private final ImageSection imageSection;

	public AnimationGroupPlayerObject(ImageSection imageSection) {
		this.imageSection = imageSection;
	}

	public void play() {
		// The animation plays through the section it was made with; this object keeps no state of
		// its own.
		imageSection.playAnimation();
	}
}
