package norlemex.clibrary.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.Web.WebPage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import norlemex.clibrary.LaunchFixture;
import norlemex.clibrary.Screens;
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
 * the launcher, separated by commas: "Login ACCOUNT PASSWORD" (the login dialog), "Logout" (the
 * logout button), "Restart" (the next start of the app), "Type LABEL TEXT" (into the field after a
 * label), "Check LABEL" (the box before a label), "Book" (the sample book opened in the reader as the
 * bookcase opens it), or a text on screen to tap (e.g. News, Setting, Outline, OK). A step waits for the login it starts; a page it opens is shown. Each step saves
 * target/screens/stepN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchActivityRun {

    @Test
    public void start() throws Exception {
        System.out.println("Library service stand-in: " + LaunchFixture.server().url() + " (account "
                + LaunchFixture.ACCOUNT + ", password " + LaunchFixture.PASSWORD + ")");
        GameServer gameServer = GameServer.start();
        System.out.println("VR game server stand-in: IP 127.0.0.1, TCP port " + gameServer.tcpPort() + ", UDP port " + gameServer.udpPort());
        GoogleApis google = new GoogleApis();
        System.setProperty("google.apis", google.url());
        System.out.println("Google services stand-in: " + google.url() + " (Drive folders under " + google.root + ")");
        SyncServer syncServer = new SyncServer(30, "1;Math;2025/03/01 08:00;2025/03/01 09:00");
        System.setProperty("clibrary.sync", "127.0.0.1:" + syncServer.port);
        System.out.println("Classroom sync server stand-in: " + System.getProperty("clibrary.sync"));
        LaunchActivity activity = LaunchFixture.start();
        show(activity, "launch");
        String[] steps = System.getProperty("steps", "").split(",");
        for (int n = 1; n <= steps.length && !steps[n - 1].trim().isEmpty(); n++) {
            String line = steps[n - 1].trim();
            String[] step = line.split(" ");
            System.out.println("Step " + n + ": " + line);
            int toasts = ShadowToast.shownToastCount();
            Activity book = null;
            if (step[0].equals("Login")) {
                LaunchFixture.login(activity, step[1], step[2]);
            } else if (step[0].equals("Logout")) {
                LaunchFixture.launchView(activity).getLoginButton().performClick();
            } else if (step[0].equals("Restart")) {
                activity = LaunchFixture.start();
            } else if (step[0].equals("Type")) {
                ((TextView) LaunchFixture.find(activity.getWindow().getDecorView(), step[1], 1)).setText(step[2]);
            } else if (step[0].equals("Book")) {
                SampleBook.install();
                book = SampleBook.start(null).get();
            } else if (step[0].equals("Check")) {
                LaunchFixture.find(activity.getWindow().getDecorView(), line.substring(6), -1).performClick();
            } else {
                LaunchFixture.tap(activity.getWindow().getDecorView(), line);
            }
            Thread.sleep(300);
            if (LaunchFixture.loginRunning()) {
                LaunchFixture.awaitLogin();
            }
            shadowOf(activity.getMainLooper()).idle();
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            System.out.println("Logged in: " + GlobalSetting.isLogIn);
            Intent started = shadowOf(activity).getNextStartedActivity();
            Activity shown = book != null ? book : started == null ? activity
                    : Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            if (shown instanceof WebPage) {
                System.out.println("Web page " + GlobalSetting.webURL + " serves: "
                        + LaunchFixture.fetch(GlobalSetting.webURL).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " "));
            }
            show(shown, "step" + n);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("Screenshot: " + Screens.save(activity, name).getAbsolutePath());
        System.out.println("Texts on screen: " + Screens.texts(activity));
    }
}
