/*
 * Renders the spoken text to a temporary image file and builds a picture node from it, sized at
 * 400 pixels a world unit. Deletes the file, then hangs the picture just above the top of the
 * speaker's model, always facing the camera. A timed update on the node keeps the bubble for the
 * given seconds; when it ends it removes the bubble and fires the finished trigger for that
 * speaker.
 */
package jalsanor.hamastars.magicvr.Event.Action.Object;

import android.graphics.Color;

import com.jme3.bounding.BoundingBox;
import com.jme3.bounding.BoundingVolume;
import com.jme3.scene.Node;
import com.jme3.scene.control.BillboardControl;

import java.io.File;
import java.util.HashMap;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Event.Trigger.TriggerEventBased;
import jalsanor.hamastars.magicvr.ModelCreation.Model;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.ModelTimedUpdate;
import jalsanor.hamastars.magicvr.Utility.ImageUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.Conversation: the object (first object operand) says the text of the first
 * string in a bubble above it, turned to the viewer, for the seconds of the first number; then
 * Event.Trigger.Object.ConversationFinished fires for it.
 */
public class ActionConversation {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        final ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node == null) {
            return;
        }
        HashMap<String, Object> textImage = ImageUtility.createTextImage(actionObject.getStringList().get(0).getStringValue(),
                32, Color.BLACK, "#FFFFFFFF", "#000000");
        // When the text image fails there is no bubble and the finished trigger never fires.
        if (textImage == null) {
            return;
        }
        // Text images are laid out at 400 pixels a world unit.
        String filePath = textImage.get("filePath").toString();
        // Example: a 400 by 100 pixel image gives a bubble 1.0 by 0.25 world units.
        float width = Float.parseFloat(textImage.get("width").toString()) * 0.0025f;
        float height = Float.parseFloat(textImage.get("height").toString()) * 0.0025f;
        final Node bubble = Model.createPicture(filePath, width, height, 0, true, false);
        // The temporary file is deleted only after createPicture has been given its path.
        new File(filePath).delete();
        bubble.setName("conversation");
        bubble.addControl(new BillboardControl());
        BoundingVolume bound = node.getModel().getWorldBound();
        // The top of the model's world box, measured from the node's world height. Example: centre
        // y 1.5, Y extent 0.5 and node y 0 give 2.0. A bound that is not a box puts the bubble at
        // the node's own height.
        float top = bound instanceof BoundingBox ? bound.getCenter().y + ((BoundingBox) bound).getYExtent() - node.getWorldTranslation().y : 0;
        // Lifts the bubble by half its height above that top point.
        bubble.setLocalTranslation(0, top + height / 2, 0);
        node.attachChild(bubble);
        // step is left empty because only the timeout matters here; the work happens in end.
        node.addRepeatedlyUpdateObject(new ModelTimedUpdate(node, actionObject.getNumberList().get(0).getNumberValue()) {
            @Override
            protected void step(float seconds) {
            }

            @Override
            protected void end() {
                bubble.removeFromParent();
                // node is final so the anonymous update can still reach the speaker when the time
                // is up.
                TriggerEventBased.checkTriggerWithNode("Event.Trigger.Object.ConversationFinished", node);
            }
        });
    }
}
