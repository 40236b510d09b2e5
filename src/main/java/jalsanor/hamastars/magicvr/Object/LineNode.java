/*
 * Draws a straight line between two locations as a thin box. The constructor builds a unit box,
 * scales it thin in X and Y, attaches it to the supported node and registers it for per-frame
 * updates. Each update resolves both endpoints from the pairs given to the two setters. It then
 * centers the node between them, stretches the box's Z axis to their distance and turns the model
 * toward the end point. After removal, the next update takes the line off the update list.
 */
package jalsanor.hamastars.magicvr.Object;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.Event.Attributes.LocationAttr;
import jalsanor.hamastars.magicvr.ModelCreation.Model;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.MathUtility;
import jalsanor.hamastars.magicvr.Utility.Utility;
import jalsanor.hamastars.magicvr.XmlParser.Event.LocationObject;

public class LineNode extends ModelNode {
    
    private LocationObject fromLocationObject;
    private LocationObject toLocationObject;
    private ModelNode fromAnObject;
    private ModelNode toAnObject;
    
    private Vector3f fromLocation = null;
    private Vector3f toLocation = null;
    private float lineWidth;
    
    public LineNode(float segmentsLength, ColorRGBA colorRGBA) {
        fromLocationObject = null;
        toLocationObject = null;
        fromLocation = null;
        toLocation = null;
        lineWidth = 0f;
        fromAnObject = null;
        toAnObject = null;
        
        // A 1x1x1 box at the origin. Centering it lets scaling and the midpoint placement work
        // symmetrically, and a failure to center is ignored.
        Node node = Model.createBox(Vector3f.ZERO, 1, 1, 1, colorRGBA, true, true);
        getModel().attachChild(node);
        node.setName("model");
        try {
            node.center();
        } catch (Exception ex) {
            
        }
        
        // Thickness grows with segmentsLength, e.g. 10 gives 0.05. Z stays 1 until the first
        // update supplies a length.
        lineWidth = segmentsLength * 0.005f;
        setScale(lineWidth, lineWidth, 1);
        GlobalData.supportedNode.attachChild(this);
        Utility.addModelIntoRequireUpdateObjectList(this);
    }
    
    public void setFromLocationObject(LocationObject locationObject, ModelNode anObject) {
        fromLocationObject = locationObject;
        fromAnObject = anObject;
    }
    
    public void setToLocationObject(LocationObject locationObject, ModelNode anObject) {
        toLocationObject = locationObject;
        toAnObject = anObject;
    }
    
    @Override
    public void update(float tpf) {
        super.update(tpf, false);
        
        if (!isRemoved) {
            if (fromLocationObject != null && toLocationObject != null) {
                // Both endpoints are recomputed every frame, so the line follows moving objects.
                // If either endpoint resolves to null, the line keeps its last placement.
                fromLocation = LocationAttr.getLocation(fromLocationObject, fromAnObject);
                toLocation = LocationAttr.getLocation(toLocationObject, toAnObject);

                if (fromLocation != null && toLocation != null) {
                    // Endpoints (0,0,0) and (4,0,2) put the node at (2,0,1) and set its Z scale to
                    // about 4.47. Because the box is one unit long, the line spans exactly that
                    // distance.
                    setLocation(fromLocation.add(toLocation).divide(2));
                    setScale(lineWidth, lineWidth, (float) MathUtility.getDistance(fromLocation, toLocation));
                    getModel().lookAt(toLocation, Vector3f.UNIT_Y);
                }
            }
        } else {
            // A removed line stops taking updates here, not at removal time.
            Utility.removeModelFromRequireUpdateObjectList(this);
        }
    }
    
}
