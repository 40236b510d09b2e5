package jalsanor.hamastars.magicvr.XmlParser.Object;

/**
 * The scene being shown, and the storyboard of it being shown.
 */
public class CurrentScenesObject {

	/**
	 * Both are unset until assigned, so either may be null.
	 */
	public ScenesObject scenesObj;
	public StoryboardObject storyboardObj;
}
