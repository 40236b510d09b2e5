package jalsanor.hamastars.magicvr.Event.Action.Vive;

import android.content.Context;
import android.os.Vibrator;

import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Vive.Shock: the device shakes for the seconds of the first number (the controller
 * has no motor of its own).
 */
public class ActionShock {

    public static void act(ActionObject actionObject) {
        Vibrator vibrator = (Vibrator) GlobalSetting.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // Seconds become milliseconds, cut toward zero: 0.25 gives 250. The call returns at once
        // while the device shakes.
        vibrator.vibrate((long) (actionObject.getNumberList().get(0).getNumberValue() * 1000));
    }
}
