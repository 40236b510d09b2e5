package jalsanor.hamastars.magicvr.Event.Action.Group;

import com.jme3.math.ColorRGBA;

import java.util.List;

import jalsanor.hamastars.magicvr.Object.LightNode;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Object.Variable.CounterNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Light.LightChangeColor;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.RepeatedlyUpdateBasedObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.NumberObject;

/**
 * Event.Action.Group.ChangeColor and Event.Action.Light.ChangeColor: every object of the object
 * operands (see Group.Move) fades to the colour of the first four numbers (red, green, blue,
 * alpha, 0 to 1) in the seconds of the fifth: a light changes its light (times its strength), a
 * counter its text at once, a model its materials. With a first boolean of true the queue waits
 * for it.
 */
public class ActionChangeColor {

    public static boolean act(ActionObject actionObject, EventsObject eventsObject, ModelNode eventObject,
                              List<ActionObject> actionObjectList) {
        // Numbers 0 to 3 are the colour, so the duration is number 4.
        ColorRGBA color = color(actionObject.getNumberList(), 0);
        float duration = actionObject.getNumberList().get(4).getNumberValue();
        // Holds the last light or model change started. Counters change at once and leave it
        // untouched, so a group of only counters never waits.
        RepeatedlyUpdateBasedObject helper = null;
        for (ModelNode member : ActionState.members(actionObject, eventObject)) {
            if (member instanceof LightNode) {
                LightChangeColor lightChangeColor = new LightChangeColor();
                lightChangeColor.setLightNode((LightNode) member);
                lightChangeColor.setColor(color);
                lightChangeColor.setDuration(duration);
                member.addRepeatedlyUpdateObject(lightChangeColor);
                helper = lightChangeColor;
            } else if (member instanceof CounterNode) {
                ((CounterNode) member).changeColor(color);
            } else {
                // Every member that is neither a light nor a counter fades through the Object
                // action's starter.
                helper = jalsanor.hamastars.magicvr.Event.Action.Object.ActionChangeColor.changeColor(member, color, duration);
            }
        }
        return ActionState.wait(helper, actionObject, eventsObject, eventObject, actionObjectList);
    }

    /** The colour of four numbers from first: red, green, blue, alpha, 0 to 1. */
    public static ColorRGBA color(List<NumberObject> numberList, int first) {
        // Needs four numbers from first on: color(list, 0) reads numbers 0, 1, 2 and 3.
        return new ColorRGBA(numberList.get(first).getNumberValue(), numberList.get(first + 1).getNumberValue(),
                numberList.get(first + 2).getNumberValue(), numberList.get(first + 3).getNumberValue());
    }
}
