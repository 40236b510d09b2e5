/*
 * Turns a location description from event data into a world-space point. The type string chooses
 * the source: literal coordinates, a resolved object's position, a random spot in an object's
 * local box, the player, an object-object collision point or a ray hit. Objects are resolved
 * through ObjectAttr with the current event object. Null stands for "no location" for a null
 * input, an unresolved object, a missed ray or an unknown type.
 */
package jalsanor.hamastars.magicvr.Event.Attributes;

import com.jme3.collision.CollisionResults;
import com.jme3.math.Ray;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.LocationObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.NumberObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ObjectObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.RayObject;

/**
 * @Description: Attribute: Location
 */
public class LocationAttr {
    /**
     * The case used must find its number, object or ray list and enough entries in it: three
     * numbers for "coordinates", one object for most cases, and two objects for "objWithObj".
     */
    public static Vector3f getLocation(LocationObject location, ModelNode eventObject){
        if(location == null)
            return null;
        ObjectObject objectObject;
        Node object;
        switch(location.getType()){
            case "coordinates":
                // Uses the first three numbers of the list as x, y and z.
                return new Vector3f(location.getNumberList().get(0).getNumberValue(),
                        location.getNumberList().get(1).getNumberValue(),
                        location.getNumberList().get(2).getNumberValue());
            case "objLocation":
                objectObject = location.getObjectList().get(0);
                if (objectObject != null) {
                    object = ObjectAttr.getObject(objectObject, eventObject);
                    if (object != null) {
                        // A clone is returned, so a caller that changes the vector does not move
                        // the node.
                        return object.getWorldTranslation().clone();
                    }
                }
                return null;
            case "hotspotRandom":
                objectObject = location.getObjectList().get(0);
                if (objectObject != null) {
                    object = ObjectAttr.getObject(objectObject, eventObject);
                    if (object != null) {
                        if (object instanceof ModelNode) {
                            ModelNode objectModelNode = (ModelNode) object;
                            // Math.random() lies in [0, 1), so each offset lies in [-0.5, 0.5).
                            // Draws of 0.8, 0.1 and 0.5 give a local point of (0.3, -0.4, 0.0).
                            float offsetX = (float) Math.random() + (float) -0.5;
                            float offsetY = (float) Math.random() + (float) -0.5;
                            float offsetZ = (float) Math.random() + (float) -0.5;
                            Vector3f localLocation = new Vector3f(offsetX, offsetY, offsetZ);
                            Vector3f worldLocation = new Vector3f();
                            // The offset is in the model's local space. The model's world
                            // transform, its scale included, therefore sets how far the point can
                            // land from the model in world units.
                            objectModelNode.getModel().localToWorld(localLocation, worldLocation);
                            return worldLocation;
                        } else {
                            // Nodes that are not ModelNodes have no model to sample, so their
                            // position is used.
                            return object.getWorldTranslation().clone();
                        }
                    }
                }
                return null;
            // Returns the resolved object's world position, the same as "objLocation".
            case "hotspotCentral":
                objectObject = location.getObjectList().get(0);
                if(objectObject != null){
                    Node obj = ObjectAttr.getObject(objectObject, eventObject);
                    if (obj != null) {
                        Vector3f modelNodeLocation = obj.getWorldTranslation().clone();

                        return modelNodeLocation;
                    }
                }
                return null;
            case "playerLocation":
                return GlobalData.selfPlayer.getLocation().clone();
            case "objWithObj":
                // Both objects are resolved first. ModelUtility decides the point, and that may be
                // null when they do not touch.
                return ModelUtility.getObjAndObjCollidePoint(ObjectAttr.getObject(location.getObjectList().get(0), eventObject),
                        ObjectAttr.getObject(location.getObjectList().get(1), eventObject), false);
            case "rayWithObj":
                ObjectObject objObj = location.getObjectList().get(0);
                if (objObj != null) {
                    Node obj = ObjectAttr.getObject(objObj, eventObject);
                    if (obj != null) {
                        RayObject rayObj = location.getRayList().get(0);
                        Ray ray = RayAttr.getRay(rayObj, eventObject);
                        if (ray != null) {
                            CollisionResults results = new CollisionResults();
                            obj.collideWith(ray, results);
                            if (results.size() > 0) {
                                // Of all hits of the ray on the object's subtree, the contact
                                // point nearest the ray origin is taken.
                                return results.getClosestCollision().getContactPoint();
                            }
                        }
                    }
                }
                return null;
        }
        return null;
    }
}
