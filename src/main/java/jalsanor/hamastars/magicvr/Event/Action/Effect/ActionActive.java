package jalsanor.hamastars.magicvr.Event.Action.Effect;

import jalsanor.hamastars.magicvr.Object.Effect.BasedEffectNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Effect.Active: the effect created under the identifier of the first string plays
 * again or stops (first boolean).
 */
public class ActionActive {

    public static void act(ActionObject actionObject) {
        BasedEffectNode effect = ActionCreate.effectMap.get(actionObject.getStringList().get(0).getStringValue());
        // An identifier that was never created, or was already removed, is ignored.
        if (effect == null) {
            return;
        }
        // True resumes the effect and false stops it. Either way the effect stays in the map.
        if (actionObject.getBooleanList().get(0).getBooleanValue()) {
            effect.play();
        } else {
            effect.stop();
        }
    }
}
