package jalsanor.hamastars.magicvr.Event.Action.World;

import java.util.List;

import jalsanor.hamastars.magicvr.Event.Action.Group.ActionChangeColor;
import jalsanor.hamastars.magicvr.Object.LineNode;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.NumberObject;

/**
 * Event.Action.World.ConnectedLine: a line from the first location to the second, following them
 * every frame (a location on an object follows the object). The first number sets its thickness
 * (0.5 % of it); the next four are its colour (red, green, blue, alpha, 0 to 1).
 */
public class ActionConnectedLine {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        List<NumberObject> numberList = actionObject.getNumberList();
        // Number 0 is the thickness, and the colour is read from number 1 on.
        LineNode lineNode = new LineNode(numberList.get(0).getNumberValue(), ActionChangeColor.color(numberList, 1));
        // Two locations are read, and both are resolved against the event object. Fewer than two
        // throws before the second end is set.
        lineNode.setFromLocationObject(actionObject.getLocationList().get(0), eventObject);
        lineNode.setToLocationObject(actionObject.getLocationList().get(1), eventObject);
    }
}
