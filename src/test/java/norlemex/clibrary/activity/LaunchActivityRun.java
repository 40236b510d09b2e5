package norlemex.clibrary.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jalsanor.hamastars.ebook.Web.WebPage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import norlemex.clibrary.LaunchFixture;
import norlemex.clibrary.Screens;
import norlemex.clibrary.UserSteps;
import stubs.google.GoogleApis;
import stubs.sync.SyncServer;
import stubs.vr.GameServer;

/**
 * The start: starts the library service stand-in on loopback and points the clibrary.server setting
 * at it, starts the Google services stand-in (Drive, YouTube upload) and points the google.apis setting at it,
 * starts the VR game server stand-in (its ports are printed, for the VR room's form) and the
 * classroom sync server stand-in (the clibrary.sync setting names it, for a book's sync button), builds the launcher on a common phone screen (720 x 1280 pixels), saves
 * target/screens/launch.png and prints the texts on screen. Run it with:
 * mvn -q test -Dtest=LaunchActivityRun
 * (the name keeps it out of the plain "mvn test" run). Add -Dsteps="..." to take steps as a user on
 * whatever is on screen, separated by commas (UserSteps: Login, Logout, Restart, Type, Check, Back,
 * Tap, Link, Book, Answer, or a text to tap, a book's title on the shelf among them). Each step saves
 * target/screens/stepN.png and prints the texts on screen, any new toast and the login state, and
 * what a portal page it shows serves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchActivityRun {

    @Test
    public void start() throws Exception {
        // The account and password printed here are the ones the "Login" step takes.
        System.out.println("Library service stand-in: " + LaunchFixture.server().url() + " (account "
                + LaunchFixture.ACCOUNT + ", password " + LaunchFixture.PASSWORD + ")");
        GameServer gameServer = GameServer.start();
        System.out.println("VR game server stand-in: IP 127.0.0.1, TCP port " + gameServer.tcpPort() + ", UDP port " + gameServer.udpPort());
        GoogleApis google = new GoogleApis();
        System.setProperty("google.apis", google.url());
        System.out.println("Google services stand-in: " + google.url() + " (Drive folders under " + google.root + ")");
        // The sync address is set before UserSteps builds the launcher.
        SyncServer syncServer = new SyncServer(30, "1;Math;2025/03/01 08:00;2025/03/01 09:00");
        System.setProperty("clibrary.sync", "127.0.0.1:" + syncServer.port);
        System.out.println("Classroom sync server stand-in: " + System.getProperty("clibrary.sync"));
        UserSteps user = new UserSteps();
        show(user.shown(), "launch");
        // Steps are split on commas, so a step cannot hold a comma. With no -Dsteps the split
        // gives one empty step.
        String[] steps = System.getProperty("steps", "").split(",");
        // Steps stop at the first empty one. For example, "A,,B" runs only A.
        for (int n = 1; n <= steps.length && !steps[n - 1].trim().isEmpty(); n++) {
            String line = steps[n - 1].trim();
            System.out.println("Step " + n + ": " + line);
            // The count is taken before the step, so only a toast shown during the step is
            // printed.
            int toasts = ShadowToast.shownToastCount();
            user.take(line);
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            System.out.println("Logged in: " + GlobalSetting.isLogIn);
            if (user.shown() instanceof WebPage) {
                System.out.println("Web page " + GlobalSetting.webURL + " serves: "
                        + LaunchFixture.fetch(GlobalSetting.webURL).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " "));
            }
            show(user.shown(), "step" + n);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        // a frame for what came in since the step's last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Screenshot: " + Screens.save(activity, name).getAbsolutePath());
        System.out.println("Texts on screen: " + Screens.texts(activity));
        if (UserSteps.dialog() != null) {
            System.out.println("Dialog: " + Screens.texts(UserSteps.dialog().getWindow().getDecorView()));
        }
    }
}
