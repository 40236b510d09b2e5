/*
 * Asks the environment to rebuild the current storyboard from its start, logging any exception
 * instead of passing it on.
 */
package jalsanor.hamastars.magicvr.Event.Action.Storyboard;

import jalsanor.hamastars.magicvr.ModelCreation.EnvironmentCreation;
import jalsanor.hamastars.magicvr.Utility.LogUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Storyboard.Reset: shows the current storyboard again as it began.
 */
public class ActionReset {

    public static void act(ActionObject actionObject) {
        try {
            EnvironmentCreation.resetStoryboard();
        } catch (Exception e) {
            LogUtility.errorLog("ActionReset", "act", "Exception: " + e.toString());
        }
    }
}
