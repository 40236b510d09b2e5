/*
 * Removes the ray that CreateHandsetRay hung on the right handset's model, found by the name both
 * share; if no ray is there, nothing changes.
 */
package jalsanor.hamastars.magicvr.Event.Action.Vive;

import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Vive.HideHandsetRay: the ray of CreateHandsetRay goes.
 */
public class ActionHideHandsetRay {

    public static void act(ActionObject actionObject) {
        GlobalData.handsetModelNode[1].getModel().detachChildNamed(ActionCreateHandsetRay.RAY_NAME);
    }
}
