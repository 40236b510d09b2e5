package jalsanor.hamastars.magicvr.Event.Action.World;

import com.jme3.math.Spline;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Curve;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.Event.Action.Group.ActionChangeColor;
import jalsanor.hamastars.magicvr.Event.Attributes.LocationAttr;
import jalsanor.hamastars.magicvr.ModelCreation.Model;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.LocationObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.NumberObject;

/**
 * Event.Action.World.CurveLine: a smooth line (a Catmull-Rom spline) through the locations, where
 * they are now. The first number is its width in pixels; the next four are its colour (red,
 * green, blue, alpha, 0 to 1).
 */
public class ActionCurveLine {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        List<Vector3f> points = new ArrayList<>();
        for (LocationObject locationObject : actionObject.getLocationList()) {
            // The locations are read once, now, so the curve does not follow them afterwards.
            points.add(LocationAttr.getLocation(locationObject, eventObject));
        }
        List<NumberObject> numberList = actionObject.getNumberList();
        // A zero-length line is made only for its colour and width, which is cut to an int (3.7
        // gives 3). The child "geo" then gets a Catmull-Rom curve with tension 0.5, not closed,
        // and 10 segments between each pair of points.
        Node curve = Model.createLine(Vector3f.ZERO, Vector3f.ZERO, ActionChangeColor.color(numberList, 1),
                (int) numberList.get(0).getNumberValue(), true);
        ((Geometry) curve.getChild("geo")).setMesh(new Curve(new Spline(Spline.SplineType.CatmullRom, points, 0.5f, false), 10));
        GlobalData.supportedNode.attachChild(new ModelNode(curve, true));
    }
}
