/*
 * Drives the launcher's login view and login button through the shared fixture. After each action
 * it checks the global login state, the latest toast, whether the login view is visible and which
 * asset image the login button shows. The cases are a good pair, a wrong password, an empty
 * password, an automatic login from saved session preferences, and a logout that must hold after
 * the launcher pauses and resumes.
 */
package norlemex.clibrary.activity;

import static norlemex.clibrary.LaunchFixture.ACCOUNT;
import static norlemex.clibrary.LaunchFixture.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import norlemex.clibrary.LaunchFixture;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void aGoodPairLogsInWithTheLogoutImageAndTheSuccessToast() throws Exception {
        LaunchActivity activity = LaunchFixture.start();
        LaunchFixture.login(activity, ACCOUNT, PASSWORD);

        assertTrue(GlobalSetting.isLogIn);
        assertEquals(ACCOUNT, GlobalSetting.Account);
        assertEquals("Logged in", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.getLoginView().getVisibility());
        assertLoginButtonShows(activity, "logout.png");
    }

    @Test
    public void aWrongPasswordGivesTheFailureToast() throws Exception {
        LaunchActivity activity = LaunchFixture.start();
        // A wrong password must leave the view open and keep the button on its login image.
        LaunchFixture.login(activity, ACCOUNT, "reader-pas");

        assertFalse(GlobalSetting.isLogIn);
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.getLoginView().getVisibility());
        assertLoginButtonShows(activity, "login.png");
    }

    @Test
    public void anEmptyPasswordIsAskedForAndNothingIsSent() throws Exception {
        LaunchActivity activity = LaunchFixture.start();
        // The button is clicked directly to open the login view. Only the account is filled, so OK
        // should just ask for the password.
        LaunchFixture.launchView(activity).getLoginButton().performClick();
        ((TextView) LaunchFixture.find(activity.getLoginView(), "Account", 1)).setText(ACCOUNT);
        LaunchFixture.tap(activity.getLoginView(), "OK");

        TextView password = (TextView) LaunchFixture.find(activity.getLoginView(), "Password", 1);
        assertEquals("Enter your password", password.getHint().toString());
        // A toast count of zero shows that OK stopped before any success or failure message.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(GlobalSetting.isLogIn);
    }

    @Test
    public void aSavedAccountWithAutoLoginLogsInOnResume() throws Exception {
        // The session is seeded before the launcher starts. commit() writes it at once, so
        // onResume can read it.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREF_SESSION", Context.MODE_PRIVATE).edit()
                .putString("Account", ACCOUNT).putString("Password", PASSWORD)
                .putBoolean("IsRemember", true).putBoolean("IsAutoLogin", true).commit();
        LaunchActivity activity = LaunchFixture.start();
        // The automatic login is awaited before the global state is checked.
        LaunchFixture.awaitLogin();

        assertTrue(GlobalSetting.isLogIn);
        assertEquals(ACCOUNT, GlobalSetting.Account);
        assertLoginButtonShows(activity, "logout.png");
    }

    @Test
    public void loggingOutEndsTheLoginAndTheLauncherComingBackKeepsItEnded() throws Exception {
        // Only the two flags are saved, and no account or password is stored. The login itself
        // goes through the view below.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREF_SESSION", Context.MODE_PRIVATE).edit()
                .putBoolean("IsRemember", true).putBoolean("IsAutoLogin", true).commit();
        ActivityController<LaunchActivity> launcher = LaunchFixture.launch();
        LaunchActivity activity = launcher.get();
        LaunchFixture.login(activity, ACCOUNT, PASSWORD);
        // While logged in, the same button logs out.
        LaunchFixture.launchView(activity).getLoginButton().performClick();

        assertFalse(GlobalSetting.isLogIn);
        assertEquals("", GlobalSetting.Account);
        assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
        assertLoginButtonShows(activity, "login.png");
        // Pausing and resuming replays onResume, which logs in by itself when saved user data and
        // auto-login are both present (see the previous test). The logout must clear one of them
        // so the ended login stays ended.
        launcher.pause().resume();
        assertFalse(activity.isHaveUserData() && activity.isAutoLogin());
        assertFalse(GlobalSetting.isLogIn);
    }

    /**
     * The comparison is made by pixels: the button's bitmap must match the asset CLibrary/ plus
     * the given name.
     */
    private static void assertLoginButtonShows(LaunchActivity activity, String image) {
        BitmapDrawable shown = (BitmapDrawable) LaunchFixture.launchView(activity).getLoginButton().getBackground();
        assertTrue(shown.getBitmap().sameAs(LoadAssetsImage.loadBitmap("CLibrary/" + image)));
    }
}
