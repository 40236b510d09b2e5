package jalsanor.hamastars.magicvr.XmlParser.Event;

/**
 * One trigger of an event. It carries the same attributes and operands as a condition.
 */
public class TriggerObject extends ConditionObject {
}
