/*
 * Resolves an object reference from event data to scene nodes. The reference's type string chooses
 * the source: the event object, or shared state in GlobalData such as the world node, the latest
 * created object, objects by ID, named variables and arrays, the handset and the object worn on
 * the hand. A single-node lookup and a list lookup are both offered. The two differ in places:
 * which node counts as "world", whether ID lookups are cached, and whether "handset" is handled.
 */
package jalsanor.hamastars.magicvr.Event.Attributes;

import com.jme3.scene.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.LogUtility;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.ObjectObject;

/**
 * @Description: Attribute: Object
 */
public class ObjectAttr {
    /**
     * Tag passed to LogUtility when an array lookup throws.
     */
    private static final String TAG = "ObjectAttr";

    /**
     * Defaults getNode to true, so a "handset" reference yields the handset node itself.
     */
    public static Node getObject(ObjectObject object, ModelNode eventObject) {
        return getObject(object, eventObject, true);
    }

    /**
     * Returns null for a null reference, an unknown type or a lookup that finds nothing.
     */
    public static Node getObject(ObjectObject object, ModelNode eventObject, boolean getNode) {
        if (object == null)
            return null;
        switch (object.getType()) {
            case "eventObject":
                return eventObject;
            case "world":
                return GlobalData.modelNode;
            case "latestCreatedObject":
                return GlobalData.latestCreatedObject;
            case "normalObject":
                ModelNode modelNode;
                // The cache map is created on first use, so it starts empty after GlobalData
                // resets it to null.
                if (GlobalData.objectMapModelNode == null) {
                    GlobalData.objectMapModelNode = new HashMap<>();
                }
                // The map is keyed by the ObjectObject itself, so later calls with the same
                // reference skip the ID search. A null result is stored as well, and containsKey
                // still reports it as cached.
                if (GlobalData.objectMapModelNode.containsKey(object)) { //Cached
                    modelNode = GlobalData.objectMapModelNode.get(object);
                } else {
                    modelNode = ModelUtility.getModelNodeByID(object.getID());
                    GlobalData.objectMapModelNode.put(object, modelNode);
                }
                return modelNode;
            case "variable":
                // The first variable whose ID matches wins; with no match, control breaks out to
                // the null result.
                for(int i = 0; i < GlobalData.variableObjList.size(); i++){
                    if(GlobalData.variableObjList.get(i).getVariableID().equals(object.getID())){
                        return GlobalData.variableObjList.get(i).getNode();
                    }
                }
                break;
            case "array":
                for(int i = 0; i < GlobalData.variableObjList.size(); i++){
                    if(GlobalData.variableObjList.get(i).getVariableID().equals(object.getID())){
                        try{
                            // The index is the first number cast to int, which truncates, so 2.7
                            // picks element 2. An out-of-range index or a missing number list
                            // throws here; that is logged and the scan goes on to later entries.
                            return GlobalData.variableObjList.get(i).getNodeList().get((int)object.getNumberList().get(0).getNumberValue());
                        } catch (Exception e){
                            LogUtility.errorLog(TAG, "getObject", "Exception: " + e.toString());
                        }
                    }
                }
                break;
            case "handset":
                if (GlobalData.handsetModelNode != null) {
                    // Always uses slot 1 of the handset array. When getNode is false, the
                    // handset's inner model is returned rather than its wrapper node.
                    if(getNode){
                        return GlobalData.handsetModelNode[1];
                    } else {
                        return GlobalData.handsetModelNode[1].getModel();
                    }
                }
                break;
            case "handWoreObject":
                return GlobalData.handsetWoreObject;
        }

        return null;
    }

    /**
     * Never returns null: a null reference, an unknown type or a failed search gives an empty
     * list. This includes "handset", which has no case here.
     */
    public static List<Node> getObjectList(ObjectObject object, ModelNode eventObject) {
        List<Node> nodeList = new ArrayList<>();
        if (object == null)
            return nodeList;
        switch (object.getType()) {
            case "eventObject":
                nodeList.add(eventObject);
                break;
            case "world":
                // Uses the physical node here, whereas the single-node lookup maps "world" to the
                // model node.
                nodeList.add(GlobalData.physicalNode);
                break;
            case "latestCreatedObject":
                nodeList.add(GlobalData.latestCreatedObject);
                break;
            case "normalObject":
                if (GlobalData.objectList != null) {
                    // Scans the object list by identifier on every call, with no cache, and keeps
                    // only the first match.
                    for (ModelNode modelNode : GlobalData.objectList) {
                        if (modelNode.getIdentifier().equals(object.getID())) {
                            nodeList.add(modelNode);
                            break;
                        }
                    }
                }
                break;
            case "variable":
                for(int i = 0; i < GlobalData.variableObjList.size(); i++){
                    if(GlobalData.variableObjList.get(i).getVariableID().equals(object.getID())){
                        nodeList.add(GlobalData.variableObjList.get(i).getNode());
                        break;
                    }
                }
                break;
            case "array":
                // This scan has no break, so each variable entry with a matching ID adds one
                // indexed node; indexing errors are logged and skipped.
                for(int i = 0; i < GlobalData.variableObjList.size(); i++){
                    if(GlobalData.variableObjList.get(i).getVariableID().equals(object.getID())){
                        try{
                            Node node = GlobalData.variableObjList.get(i).getNodeList().get((int)object.getNumberList().get(0).getNumberValue());
                            nodeList.add(node);
                        } catch(Exception e){
                            LogUtility.errorLog(TAG, "getObjectList", "Exception: " + e.toString());
                        }
                    }
                }
                break;
            case "handWoreObject":
                nodeList.add(GlobalData.handsetWoreObject);
                break;
        }
        return nodeList;
    }
}
