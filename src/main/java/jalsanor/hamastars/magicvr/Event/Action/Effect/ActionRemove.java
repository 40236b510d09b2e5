package jalsanor.hamastars.magicvr.Event.Action.Effect;

import jalsanor.hamastars.magicvr.Object.Effect.BasedEffectNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Effect.Remove: the effect created under the identifier of the first string stops
 * for good.
 */
public class ActionRemove {

    public static void act(ActionObject actionObject) {
        // The entry is removed before the stop, so a second Remove, or a later Active, with this
        // identifier does nothing.
        BasedEffectNode effect = ActionCreate.effectMap.remove(actionObject.getStringList().get(0).getStringValue());
        if (effect != null) {
            effect.stop();
        }
    }
}
