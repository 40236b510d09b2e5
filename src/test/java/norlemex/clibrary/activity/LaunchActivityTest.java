/*
 * Starts the launcher through its whole creation lifecycle and checks a fresh start. The test
 * expects the eight menu labels in order, a login button and logo drawn from bitmaps, a hidden
 * login view and a database helper that has been set.
 */
package norlemex.clibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jalsanor.hamastars.ebook.utility.GlobalSetting;
import norlemex.clibrary.Screens;
import norlemex.clibrary.cgmh.R;
import norlemex.clibrary.view.LaunchView;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void theMenuShowsEightLabelledButtonsTheLogoAndTheLoginButtonInTheLocalesLanguage() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        assertEquals("ENG", GlobalSetting.Lang);
        assertEquals(Arrays.asList("Setting", "New books", "News", "Favorites", "Subjects", "Assigned reading",
                "Search", "My bookcase"), Screens.texts(activity));
        // The drawn menu must be the first child of mainLayout, or this cast throws.
        LaunchView launchView = (LaunchView) ((RelativeLayout) activity.findViewById(R.id.mainLayout)).getChildAt(0);
        assertShownImage(launchView.getLoginButton());
        View logo = null;
        // The logo is the child whose class is exactly ImageView, so subclasses of ImageView are
        // skipped. If several children match, the last one wins. If none match, logo stays null
        // and the check below fails.
        for (int i = 0; i < launchView.getChildCount(); i++) {
            if (launchView.getChildAt(i).getClass() == ImageView.class) {
                logo = launchView.getChildAt(i);
            }
        }
        assertShownImage(logo);
        assertEquals(View.GONE, activity.getLoginView().getVisibility());
        assertNotNull(GlobalSetting.dataOpenHelper);
    }

    /**
     * A view passes only if it and its ancestors are visible, it has been laid out wider than
     * zero, and its background is a BitmapDrawable that holds a bitmap.
     */
    private static void assertShownImage(View view) {
        assertTrue(view.isShown() && view.getWidth() > 0);
        assertNotNull(((BitmapDrawable) view.getBackground()).getBitmap());
    }
}
