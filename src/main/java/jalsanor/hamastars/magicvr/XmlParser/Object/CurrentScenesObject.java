package jalsanor.hamastars.magicvr.XmlParser.Object;

/**
 * The scene being shown.
 */
public class CurrentScenesObject {

	public ScenesObject scenesObj;
}
