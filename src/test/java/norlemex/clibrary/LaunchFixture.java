package norlemex.clibrary;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import jalsanor.hamastars.ebook.utility.GlobalSetting;
import norlemex.clibrary.activity.LaunchActivity;
import norlemex.clibrary.view.LaunchView;
import norlemex.clibrary.view.LoginView;
import stubs.server.LibraryServer;

/**
 * Shared set-up of the start (LaunchActivityRun) and the tests: the library service stand-in on
 * loopback, the launcher as the user starts it, and the user's taps.
 */
public final class LaunchFixture {
    /** An account of the stand-in's data (src/test/resources/stubs/server/library.xml). */
    public static final String ACCOUNT = "reader";
    public static final String PASSWORD = "reader-pass";

    private static LibraryServer server;

    private LaunchFixture() {
    }

    /** The stand-in, started once; the app's clibrary.server setting points at it. */
    public static synchronized LibraryServer server() throws Exception {
        // Started only once for all tests in this JVM; synchronized so two callers cannot start
        // two.
        if (server == null) {
            server = LibraryServer.start();
        }
        System.setProperty("clibrary.server", server.url());
        return server;
    }

    /** Starts the launcher against the stand-in, logged out as on a fresh start of the app. */
    public static LaunchActivity start() throws Exception {
        return launch().get();
    }

    /** As start(), with the controller that takes the launcher through its life cycle. */
    public static ActivityController<LaunchActivity> launch() throws Exception {
        server();
        GlobalSetting.isLogIn = false;
        GlobalSetting.Account = "";
        GlobalSetting.PassWord = "";
        // as in a new process: no settings file left from an earlier test's data directory
        jalsanor.hamastars.ebook.bookcaseView.SettingView.setup = null;
        // setup() takes the launcher through create, start and resume before it is returned.
        return Robolectric.buildActivity(LaunchActivity.class).setup();
    }

    public static LaunchView launchView(LaunchActivity activity) {
        return (LaunchView) activity.getLoginView().getParent();
    }

    /** Taps the login dialog's fields and OK, then waits for the answer (see awaitLogin). */
    public static void login(LaunchActivity activity, String account, String password) throws Exception {
        launchView(activity).getLoginButton().performClick();
        LoginView loginView = activity.getLoginView();
        ((TextView) find(loginView, "Account", 1)).setText(account);
        ((TextView) find(loginView, "Password", 1)).setText(password);
        tap(loginView, "OK");
        awaitLogin();
    }

    /**
     * Waits until a login thread has answered: until no thread is in LoginView.loginOperation, once
     * one has been seen there (or a second has passed, when it answered before the first look);
     * then runs on the main thread what the login posted there.
     */
    public static void awaitLogin() throws Exception {
        boolean seen = false;
        // Polls every 10 ms.
        for (long start = System.currentTimeMillis(); ; Thread.sleep(10)) {
            boolean running = loginRunning();
            seen |= running;
            // A thread not yet seen only counts as done after a second, as it may have finished
            // before the first look.
            if (!running && (seen || System.currentTimeMillis() > start + 1000)) {
                // Runs what the login thread posted to the paused main looper; its results are not
                // visible before this.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            // Gives up after 20 seconds rather than hanging the test run.
            if (System.currentTimeMillis() > start + 20000) {
                throw new AssertionError("the login thread did not answer");
            }
        }
    }

    /** Whether a login thread is at work. */
    public static boolean loginRunning() {
        // Any method named loginOperation in any thread's stack counts, whatever its class.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getMethodName().equals("loginOperation")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps what shows TEXT under ROOT: the view itself (e.g. a radio button) or the nearest clickable view around it. */
    public static void tap(View root, String text) {
        // Walks up from the view with the text until something takes a tap; if no view shows the
        // text, the loop never runs and it fails below.
        for (View view = find(root, text, 0); view != null; view = (View) view.getParent()) {
            // A CompoundButton toggles on performClick even without a listener.
            if (view.hasOnClickListeners() || view instanceof CompoundButton) {
                view.performClick();
                return;
            }
            // Otherwise the first child with a listener is tapped, such as a button beside the
            // label.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    if (((ViewGroup) view).getChildAt(i).hasOnClickListeners()) {
                        ((ViewGroup) view).getChildAt(i).performClick();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("nothing to tap at " + text);
    }

    /** The shown view with TEXT under ROOT, or the view AFTER views after it in its parent (e.g. the field after a label). */
    public static View find(View root, String text, int after) {
        // A hidden view and all under it are skipped.
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            ViewGroup parent = (ViewGroup) root.getParent();
            // With after 1 this is the next sibling; past the last child this is null and the
            // search goes on in the rest of the tree.
            return parent.getChildAt(parent.indexOfChild(root) + after);
        }
        if (root instanceof ViewGroup) {
            // Depth first, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text, after);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the stand-in serves at URL, following its sign-on redirect with the session cookie as a browser does. */
    public static String fetch(String url) throws Exception {
        String cookie = null;
        for (int redirects = 0; ; redirects++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are followed by hand so the cookie can be sent along.
            connection.setInstanceFollowRedirects(false);
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            // At most 5 redirects; a sixth 3xx is returned as it stands.
            if (connection.getResponseCode() / 100 == 3 && redirects < 5) {
                String setCookie = connection.getHeaderField("Set-Cookie");
                // Only the name=value part is sent back; a redirect without Set-Cookie keeps the
                // earlier cookie.
                cookie = setCookie == null ? cookie : setCookie.split(";")[0];
                // Location is resolved against the current URL, so a relative path works.
                url = new URL(new URL(url), connection.getHeaderField("Location")).toString();
                continue;
            }
            // For 400 and above the body comes from the error stream.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            in.close();
            // For example "200 " followed by the page.
            return connection.getResponseCode() + " " + body.toString(StandardCharsets.UTF_8);
        }
    }
}
