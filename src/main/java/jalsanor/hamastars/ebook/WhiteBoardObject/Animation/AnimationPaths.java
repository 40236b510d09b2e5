package jalsanor.hamastars.ebook.WhiteBoardObject.Animation;

import java.util.ArrayList;

/**
 * The AnimationPaths element of an Animation: its AnimationPaths in file order.
 */
public class AnimationPaths extends ArrayList<AnimationPath> {
}
