/*
 * Fills the launcher's setting dialog with an account, two login checkboxes and two choices, then
 * saves it. A second start must log in by itself and read back the highlight and bookcase category
 * settings. It must also show the same controls checked.
 */
package norlemex.clibrary.view;

import static norlemex.clibrary.LaunchFixture.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.bookcaseView.SetupFile;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import norlemex.clibrary.LaunchFixture;
import norlemex.clibrary.activity.LaunchActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingViewTest {

    @Test
    public void theSettingsAreSavedAndTheNextStartReadsThemBack() throws Exception {
        LaunchActivity activity = LaunchFixture.start();
        LaunchFixture.tap(activity.getWindow().getDecorView(), "Setting");
        // Controls are looked up within the dialog's root by their label texts.
        View dialog = activity.getSettingView().dialogView;
        ((TextView) find(dialog, "Account", 1)).setText(LaunchFixture.ACCOUNT);
        ((TextView) find(dialog, "Password", 1)).setText(LaunchFixture.PASSWORD);
        // Turning on both remember and auto-login is what lets the second start log in with no
        // input.
        find(dialog, "Remember password", -1).performClick();
        find(dialog, "Log in automatically", -1).performClick();
        // Outline and Off come back below as a stored BookCaseCategoryState of 0 and a false
        // Config.clickHighlight, and as checked options.
        find(dialog, "Outline", 0).performClick();
        find(dialog, "Off", 0).performClick();
        LaunchFixture.tap(dialog, "OK");
        LaunchFixture.awaitLogin();

        assertTrue(GlobalSetting.isLogIn);
        // Saving hides the dialog as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, dialog.getVisibility());

        // Storage is not cleared here, so this start reads everything saved above.
        activity = LaunchFixture.start();
        LaunchFixture.awaitLogin();
        assertTrue(GlobalSetting.isLogIn);
        assertFalse(Config.clickHighlight);
        // SetupFile is read back from storage, not from the running launcher.
        assertEquals(0, new SetupFile().readFile().BookCaseCategoryState);
        LaunchFixture.tap(activity.getWindow().getDecorView(), "Setting");
        dialog = activity.getSettingView().dialogView;
        for (String checked : new String[] {"Outline", "Off"}) {
            assertTrue(checked, ((CompoundButton) find(dialog, checked, 0)).isChecked());
        }
        for (String checked : new String[] {"Remember password", "Log in automatically"}) {
            assertTrue(checked, ((CompoundButton) find(dialog, checked, -1)).isChecked());
        }
    }
}
