/*
 * Passes the action's value to the environment as a storyboard identifier and logs any exception
 * instead of letting it reach the caller.
 */
package jalsanor.hamastars.magicvr.Event.Action.Storyboard;

import jalsanor.hamastars.magicvr.ModelCreation.EnvironmentCreation;
import jalsanor.hamastars.magicvr.Utility.LogUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Storyboard.Change: goes to the storyboard whose identifier is the action's value.
 */
public class ActionChange {

    public static void act(ActionObject actionObject) {
        try {
            EnvironmentCreation.changeStoryboard(actionObject.getValue());
        } catch (Exception e) {
            LogUtility.errorLog("ActionChange", "act", "Exception: " + e.toString());
        }
    }
}
