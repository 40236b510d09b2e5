package jalsanor.hamastars.magicvr.Event.Action.Effect;

import java.util.HashMap;

import jalsanor.hamastars.magicvr.Event.Attributes.LocationAttr;
import jalsanor.hamastars.magicvr.Object.Effect.BasedEffectNode;
import jalsanor.hamastars.magicvr.Object.Effect.ExplosionNode;
import jalsanor.hamastars.magicvr.Object.Effect.FallingLeavesNode;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.EffectType.Create: an effect of the kind of the first string ("Explosion" or
 * "FallingLeaves") and the size of the first number plays at the first location. The second
 * string is its identifier, by which Effect.Active and Effect.Remove find it.
 */
public class ActionCreate {

    /** The created effects by identifier. */
    static final HashMap<String, BasedEffectNode> effectMap = new HashMap<>();

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        float scale = actionObject.getNumberList().get(0).getNumberValue();
        // Any kind other than exactly "Explosion" (case-sensitive) gives falling leaves.
        BasedEffectNode effect = actionObject.getStringList().get(0).getStringValue().equals("Explosion")
                ? new ExplosionNode(scale) : new FallingLeavesNode(scale);
        effect.setLocalTranslation(LocationAttr.getLocation(actionObject.getLocationList().get(0), eventObject));
        // A repeated identifier replaces the map entry. The effect stored before is not stopped
        // here and can no longer be found by identifier.
        effectMap.put(actionObject.getStringList().get(1).getStringValue(), effect);
        effect.play();
    }
}
