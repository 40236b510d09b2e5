package jalsanor.hamastars.magicvr.XmlParser;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.BooleanObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionExpressionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.DoObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ElseObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ExpressionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.IfObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.LocationObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.NumberObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ObjectObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.RayObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.RotateObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ScaleObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.StringObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.VectorObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.WhileObject;

/**
 * SAX handler that adds the events of the current scene (an Event's ScenesID) to
 * GlobalData.eventObjList. Each element is the object of its name (Event, Trigger, Condition,
 * Action, If, While, Do, Else, ConditionExpression, Object, Number, String, Boolean, Expression,
 * Location, Rotate, Scale, Vector, Ray), its attributes are the object's properties (Type, ID,
 * Value, VariableID, AttrIndex, StatementCondition, ...), and it goes into its parent's list of
 * that name (an event's Trigger, Condition and Action elements into its trigger, condition and
 * action lists), or, when the parent has none, is the parent's one child of its kind.
 */
public class EventXmlParser extends DefaultHandler {

    /** The objects of the open elements of the event being read; empty outside an event. */
    private final Deque<Object> elementStack = new ArrayDeque<>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Anything outside an Event is skipped without a push, so the stack stays empty between
        // events and only an Event can start it.
        if (elementStack.isEmpty() && !qName.equals("Event")) {
            return;
        }
        Object element;
        switch (qName) {
            case "Event": element = new EventsObject(); break;
            case "Trigger": element = new TriggerObject(); break;
            case "Condition": element = new ConditionObject(); break;
            case "Action": element = new ActionObject(); break;
            case "If": element = new IfObject(); break;
            case "While": element = new WhileObject(); break;
            case "Do": element = new DoObject(); break;
            case "Else": element = new ElseObject(); break;
            case "ConditionExpression": element = new ConditionExpressionObject(); break;
            case "Object": element = new ObjectObject(); break;
            case "Number": element = new NumberObject(); break;
            case "String": element = new StringObject(); break;
            case "Boolean": element = new BooleanObject(); break;
            case "Expression": element = new ExpressionObject(); break;
            case "Location": element = new LocationObject(); break;
            case "Rotate": element = new RotateObject(); break;
            case "Scale": element = new ScaleObject(); break;
            case "Vector": element = new VectorObject(); break;
            case "Ray": element = new RayObject(); break;
            // An unknown element becomes a plain Object that takes no attributes or children, but
            // it is still pushed so endElement stays balanced.
            default: element = new Object(); break;
        }
        try {
            setAttributes(element, attributes);
            if (elementStack.isEmpty()) {
                // An Event of another scene, or one without ScenesID, is still read and pushed so
                // its nested elements pair up, but it is not kept. A kept event is added now,
                // before its children, so the list follows document order.
                if (qName.equals("Event") && GlobalData.currentScenes.scenesObj.getIdentifier().equals(attributes.getValue("ScenesID"))) {
                    GlobalData.eventObjList.add((EventsObject) element);
                }
            } else {
                addToParent(elementStack.peek(), qName, element);
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures, including an exception thrown inside a setter, stop the parse.
            // A malformed number throws NumberFormatException, which is not wrapped.
            throw new SAXException(e);
        }
        elementStack.push(element);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // poll rather than pop: end tags outside any event arrive with an empty stack, where poll
        // returns null instead of throwing.
        elementStack.poll();
    }

    /**
     * Attaches a child by its element name. The cast is unchecked because the getter is found by
     * reflection.
     */
    @SuppressWarnings("unchecked")
    private static void addToParent(Object parent, String name, Object child) throws ReflectiveOperationException {
        if (parent instanceof EventsObject) {
            // An event's lists carry other names: Trigger goes to TriggerEventXmlList, Condition
            // and Action to ConditionXmlList and ActionXmlList.
            name = name.equals("Trigger") ? "TriggerEventXml" : name + "Xml";
        }
        try {
            // For example, a Number inside an Object goes to ObjectObject.getNumberList. A null
            // list is created and set first.
            List<Object> list = (List<Object>) parent.getClass().getMethod("get" + name + "List").invoke(parent);
            if (list == null) {
                list = new ArrayList<>();
                parent.getClass().getMethod("set" + name + "List", List.class).invoke(parent, list);
            }
            list.add(child);
        } catch (NoSuchMethodException e) {
            // With no list of that name, every one-argument setter whose parameter is exactly the
            // child's class takes it, for example an If into ActionObject.setIf. A subclass does
            // not match, and with no match the child is dropped.
            for (Method method : parent.getClass().getMethods()) {
                if (method.getName().startsWith("set") && method.getParameterCount() == 1
                        && method.getParameterTypes()[0] == child.getClass()) {
                    method.invoke(parent, child);
                }
            }
        }
    }

    /**
     * Sets each attribute through the object's setter of the same name (Type through setType),
     * read as the setter's type; a flag is true for "Y" or "true". Other attributes are left.
     */
    static void setAttributes(Object bean, Attributes attributes) throws ReflectiveOperationException {
        for (Method method : bean.getClass().getMethods()) {
            // getMethods includes inherited setters. The attribute name is the setter name without
            // "set", so setAttrIndex reads AttrIndex.
            String value = method.getName().startsWith("set") && method.getParameterCount() == 1
                    ? attributes.getValue(method.getName().substring(3)) : null;
            // A missing attribute gives null and is skipped, as is a setter of any other parameter
            // type, such as a List.
            Class<?> type = value == null ? null : method.getParameterTypes()[0];
            if (type == String.class) {
                method.invoke(bean, value);
            } else if (type == float.class) {
                method.invoke(bean, Float.parseFloat(value));
            } else if (type == int.class) {
                method.invoke(bean, Integer.parseInt(value));
            } else if (type == boolean.class) {
                // parseBoolean ignores case: "Y", "true" and "TRUE" give true, while "T" and "N"
                // give false.
                method.invoke(bean, value.equals("Y") || Boolean.parseBoolean(value));
            }
        }
    }
}
