package jalsanor.hamastars.magicvr.Event.Action.Object;

import com.jme3.math.ColorRGBA;

import java.util.List;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Object.Variable.CounterNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.ModelChangeColor;
import jalsanor.hamastars.magicvr.Utility.EventUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.NumberObject;

/**
 * Event.Action.Object.ChangeColor: the object (first object operand) fades to the colour of the
 * first four numbers (red, green, blue, alpha, 0 to 1) in the seconds of the fifth. With a first
 * boolean of true the queue waits for it. A counter takes the colour for its text at once.
 */
public class ActionChangeColor {

    /**
     * Returns what EventUtility.waitFor returns for the fade; a missing object or a counter
     * returns false at once and starts no fade.
     */
    public static boolean act(ActionObject actionObject, EventsObject eventsObject, ModelNode eventObject,
                              List<ActionObject> actionObjectList) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node == null) {
            return false;
        }
        List<NumberObject> numberList = actionObject.getNumberList();
        // The Group action's helper reads numbers 0 to 3, so both actions build colours the same
        // way.
        ColorRGBA color = jalsanor.hamastars.magicvr.Event.Action.Group.ActionChangeColor.color(numberList, 0);
        // A counter recolours its text at once and never waits, even with a true boolean; the
        // fifth number is not read.
        if (node instanceof CounterNode) {
            ((CounterNode) node).changeColor(color);
            return false;
        }
        ModelChangeColor modelChangeColor = changeColor(node, color, numberList.get(4).getNumberValue());
        return EventUtility.waitFor(modelChangeColor, actionObject, eventsObject, eventObject, actionObjectList);
    }

    /** Starts fading the node's model to color in duration seconds. */
    public static ModelChangeColor changeColor(ModelNode node, ColorRGBA color, float duration) {
        // Public so other actions can start the same fade without going through act.
        ModelChangeColor modelChangeColor = new ModelChangeColor();
        modelChangeColor.setModelNode(node);
        modelChangeColor.setColor(color);
        modelChangeColor.setDuration(duration);
        node.addRepeatedlyUpdateObject(modelChangeColor);
        return modelChangeColor;
    }
}
