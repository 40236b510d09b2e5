package jalsanor.hamastars.magicvr.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * Shows alert messages.
 */
public class AlertUtility {

    /**
     * Shows an alert with an OK button on the current activity. With isFinish the activity closes
     * when the alert is confirmed, as after an error the VR project can't go on from.
     */
    public static void showErrorMessage(final boolean isFinish, final String title, final String message) {
        // The activity is read once here, so the dialog and the finish act on the activity that
        // was current at the call, even if another becomes current before the UI thread runs this.
        final Activity activity = GlobalSetting.currentActivity;
        // Callers may be on a worker or the jME thread; the dialog has to be built and shown on
        // the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(Utility.getString("confirm", "確定"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog can't be cancelled, so this button is the only way
                                // out and isFinish always takes effect.
                                if (isFinish) {
                                    activity.finish();
                                }
                            }
                        })
                        .show();
            }
        });
    }
}
