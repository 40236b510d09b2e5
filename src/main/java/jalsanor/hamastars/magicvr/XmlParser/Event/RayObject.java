package jalsanor.hamastars.magicvr.XmlParser.Event;

/**
 * A ray operand.
 */
public class RayObject {
}
