package jalsanor.hamastars.magicvr.Event.Trigger;

import com.jme3.scene.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Base of the checkers of the repeating object triggers, which checkRepeatedlyTrigger runs every
 * frame. For each active event not paused, the trigger of the checker's type holds for some
 * objects; the event runs with each object it has come to hold for since the last check as its
 * event object (when its conditions hold). A single event is dropped once it has run.
 */
public abstract class RepeatedlyTriggerBased {

    private final String type;
    /**
     * A single event leaves this list once it has run, so later checks never see it again.
     */
    private final List<EventsObject> eventObjectList = new ArrayList<>();
    /** The objects each event's trigger held for at the last check. */
    private final HashMap<EventsObject, List<ModelNode>> heldObjectMap = new HashMap<>();

    protected RepeatedlyTriggerBased(String type) {
        this.type = type;
    }

    public void addToEventList(EventsObject obj) {
        eventObjectList.add(obj);
    }

    /** The objects the trigger holds for now. */
    protected abstract List<ModelNode> getHeldObjects(TriggerObject trigger);

    public void check() {
        // This iterates a copy, because a single event is removed from eventObjectList inside the
        // loop.
        for (EventsObject event : new ArrayList<>(eventObjectList)) {
            // A skipped event keeps its old entry in heldObjectMap. On resume, objects it held
            // before the pause that still hold do not run again.
            if (!event.getIsActive().equals("Y") || GlobalData.pausedEventList.contains(event.getIdentifier())) {
                continue;
            }
            for (TriggerObject trigger : event.getTriggerEventXmlList()) {
                // Only the first trigger of this type in an event is checked; the break below
                // skips the rest.
                if (trigger.getType().equals(type)) {
                    List<ModelNode> heldObjects = getHeldObjects(trigger);
                    // put returns the list from the last check, null the first time, so everything
                    // held at the first check runs. Each frame, for example: {A}, then {A, B} runs
                    // B only; {B} drops A; {A, B} runs A again.
                    List<ModelNode> previousObjects = heldObjectMap.put(event, heldObjects);
                    for (ModelNode node : heldObjects) {
                        if (previousObjects == null || !previousObjects.contains(node)) {
                            OneShotTriggerBased.run(event, node);
                            if (event.getTriggerType().equals("single")) {
                                eventObjectList.remove(event);
                                // Once a single event is dropped, no further objects run for it on
                                // this frame.
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * The trigger's (or a condition's) object at index, when it is a scene object in the scene and
     * seen, else null; eventObject is what an "eventObject" operand names.
     */
    public static ModelNode getObject(ConditionObject trigger, int index, ModelNode eventObject) {
        Node node = ObjectAttr.getObject(trigger.getObjectList().get(index), eventObject);
        // Anything but a visible ModelNode, including a plain Node, gives null, and callers treat
        // that as absent.
        return node instanceof ModelNode && ModelUtility.isModelVisible((ModelNode) node) ? (ModelNode) node : null;
    }

    protected static ModelNode getObject(TriggerObject trigger, int index) {
        return getObject(trigger, index, null);
    }

    /** Whether two objects (as getObject gives them) meet: their bounds intersect. */
    public static boolean isCollided(ModelNode object, ModelNode node) {
        // An object never meets itself, and null on either side never meets; node's visibility is
        // tested here, while object's comes from getObject.
        return object != null && node != null && node != object && ModelUtility.isModelVisible(node)
                && node.getWorldBound().intersects(object.getWorldBound());
    }

    /** The scene objects, other than the object, whose bounds meet its bounds. */
    protected static List<ModelNode> getCollidedObjects(ModelNode object) {
        List<ModelNode> collidedObjects = new ArrayList<>();
        for (ModelNode node : GlobalData.objectList) {
            if (isCollided(object, node)) {
                collidedObjects.add(node);
            }
        }
        return collidedObjects;
    }
}
