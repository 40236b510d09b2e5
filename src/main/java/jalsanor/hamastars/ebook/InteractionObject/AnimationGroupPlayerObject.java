package jalsanor.hamastars.ebook.InteractionObject;

/**
 * A button on a page that plays the slice's AnimationGroup.
 */
public class AnimationGroupPlayerObject {
}
