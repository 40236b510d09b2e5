/*
 * Checks how a pending message is shown at start. A message waiting in the global notification map
 * must appear in an alert dialog, the map must be emptied so the message shows once, and the
 * positive button must close the dialog.
 */
package norlemex.clibrary.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jalsanor.hamastars.ebook.utility.GlobalSetting;
import norlemex.clibrary.LaunchFixture;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void aPendingNotificationIsShownInADialogOnce() throws Exception {
        // A fresh map keeps entries left by other tests from adding dialogs.
        GlobalSetting.notifcationHash = new HashMap<>();
        GlobalSetting.notifcationHash.put("Message", "The library closes at 18:00 today");
        LaunchFixture.start();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(LaunchFixture.find(dialog.getWindow().getDecorView(), "The library closes at 18:00 today", 0));
        assertTrue(GlobalSetting.notifcationHash.isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's dismissal goes through the main looper, so the looper is idled before
        // isShowing can turn false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
