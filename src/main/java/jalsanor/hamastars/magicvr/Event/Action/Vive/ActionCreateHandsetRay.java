package jalsanor.hamastars.magicvr.Event.Action.Vive;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.ModelCreation.Model;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Vive.CreateHandsetRay: a red ray goes out of the right handset where it points
 * (a line on its model, so it moves with it) until HideHandsetRay.
 */
public class ActionCreateHandsetRay {

    /**
     * HideHandsetRay detaches the ray by this name.
     */
    static final String RAY_NAME = "handsetRay";
    private static final float RAY_LENGTH = 20;

    public static void act(ActionObject actionObject) {
        Node model = GlobalData.handsetModelNode[1].getModel();
        // A repeated CreateHandsetRay adds no second ray.
        if (model.getChild(RAY_NAME) == null) {
            // The ray runs from the model's origin along its local +Z for RAY_LENGTH units, width
            // 2.
            Node ray = Model.createLine(Vector3f.ZERO, new Vector3f(0, 0, RAY_LENGTH), ColorRGBA.Red, 2, false);
            ray.setName(RAY_NAME);
            model.attachChild(ray);
        }
    }
}
