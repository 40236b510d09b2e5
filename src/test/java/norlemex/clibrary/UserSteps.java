package norlemex.clibrary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.Loader.CommonThread;
import jalsanor.hamastars.ebook.Web.DownloadQueue;
import jalsanor.hamastars.ebook.Web.WebPage;
import jalsanor.hamastars.ebook.bookcaseView.BookcaseTest;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;
import jalsanor.hamastars.ebook.imagepicker.CustomGalleryActivityTest;
import norlemex.clibrary.activity.LaunchActivity;

/**
 * The start's steps (LaunchActivityRun), taken as a user on whatever is on screen: the activity
 * shown is the last one started, and when it finishes the one before it shows again. What the app
 * starts is built as Android would build it (activities on top, services running), and a step waits
 * for the login, the downloads and the unzipping it sets going, and while a progress dialog shows.
 * Animations that run for ever (the bookcase's ticker) move only while a step lets time pass. An
 * activity started for a result hands it back when it finishes; a request to an app outside this one
 * waits for "Answer". The device has 1 GB free, a photo in its media store (Pictures/Sample.png) and a
 * downloaded book archive (Download/SampleBook.apa) on its storage; its microphone hears silence, at
 * a device's pace.
 */
public final class UserSteps {
    /**
     * The top of this deque is the screen shown. open pushes onto it and the bottom one, the
     * launcher, stays, since screens go only while more than one is left.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Keyed by class name, so a second start of a running service reuses its controller and only
     * runs startCommand again.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** The screens started and not stopped (the one on top, and one that finished while on top). */
    private final Set<ActivityController<? extends Activity>> running = new HashSet<>();
    /** The request codes of the activities started, by their intents (-1: no result asked for). */
    private final Map<Intent, Integer> codes = new IdentityHashMap<>();
    /** The requests of the activities started for a result, by the activity started. */
    private final Map<Activity, Request> requests = new HashMap<>();
    /** The last request to an activity outside the app, which "Answer" answers. */
    private Request outside;

    /** An activity's request for a result: ASKER started INTENT with request code CODE. */
    private static final class Request {
        final Activity asker;
        final Intent intent;
        final int code;

        Request(Activity asker, Intent intent, int code) {
            this.asker = asker;
            this.intent = intent;
            this.code = code;
        }

        /** The result handed to the activity that asked, as Android hands it back. */
        void answer(int resultCode, Intent data) {
            // An asker that is itself finishing gets no result.
            if (!asker.isFinishing()) {
                shadowOf(asker).callOnActivityResult(code, resultCode, data);
            }
        }
    }

    /** The launcher of a new start of the app. */
    public UserSteps() throws Exception {
        // With frames paused, the ticker and other endless animations advance only when pass moves
        // the main looper's clock, so settling does not spin on them.
        ShadowChoreographer.setPaused(true);
        // the device's free space, 1 GB, that a download needs
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        // its photo, in the media store, and a book archive it downloaded
        File photo = new File(Environment.getExternalStorageDirectory(), "Pictures/Sample.png");
        // The Pictures folder must exist before FileOutputStream can create the file in it.
        photo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(255, 160, 40));
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CustomGalleryActivityTest.pictures = new String[] {photo.getPath()};
        Robolectric.setupContentProvider(CustomGalleryActivityTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        File archive = new File(Environment.getExternalStorageDirectory(), "Download/SampleBook.apa");
        archive.getParentFile().mkdirs();
        // The "Import" step's file chooser is answered with this path.
        Files.write(archive.toPath(), stubs.server.Downloads.zip("book/SampleBook"));
        // its microphone: 16-bit mono samples, 8000 a second (the rate of the app's video sync)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                try {
                    // 16-bit mono at 8000 samples a second is 16000 bytes a second, so a read of
                    // size bytes takes size / 16 ms. For example, 3200 bytes take 200 ms.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that sleep cleared, so the recording thread can
                    // still see it.
                    Thread.currentThread().interrupt();
                }
                Arrays.fill(audioData, offset, offset + size, (byte) 0);
                // Every read is full: size zero bytes, which is silence.
                return size;
            }
        });
        // The launch is settled before any step, so whatever the launcher starts on creation is
        // already built.
        open(LaunchFixture.launch());
        settle();
    }

    /** The activity on screen. */
    public Activity shown() {
        return screens.peek().get();
    }

    /** The dialog showing over it, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog keeps returning a dismissed dialog, so only one still showing counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What a step acts on: the dialog showing, else the activity. */
    private View screen() {
        // A showing dialog's window is what gets the taps and the typing.
        return dialog() != null ? dialog().getWindow().getDecorView() : shown().getWindow().getDecorView();
    }

    /**
     * One step: "Login ACCOUNT PASSWORD" and "Logout" (the launcher's), "Restart" (the next start of
     * the app), "Type LABEL TEXT" (into the field after a label, or the one whose hint it is), "Check
     * LABEL" (the box before a label), "Back", "Tap X Y" (a touch at a point of the screenshot), "Link
     * TEXT" (on a portal page, the link with that text), "Book" (the sample book opened in the reader
     * as the bookcase opens it), "Answer TEXT" (the last request to an app outside this one answered),
     * or a text to tap: a book's title on the shelf, or what shows that text. A dialog showing takes
     * the step.
     */
    public void take(String line) throws Exception {
        // Only Login and Tap read step[1] and step[2], so the account, the password and the
        // coordinates are single words. Type, Check, Link and Answer take the rest of the line by
        // substring (5, 6, 5 and 7 letters drop "Type ", "Check ", "Link ", "Answer "), so their
        // texts may hold spaces.
        String[] step = line.split(" ");
        Activity activity = shown();
        View screen = screen();
        if (step[0].equals("Login")) {
            LaunchFixture.login((LaunchActivity) activity, step[1], step[2]);
        } else if (step[0].equals("Logout")) {
            LaunchFixture.launchView((LaunchActivity) activity).getLoginButton().performClick();
        } else if (step[0].equals("Restart")) {
            // Restart takes every screen away, the launcher included, before a new launch.
            while (!screens.isEmpty()) {
                close(screens.pop());
            }
            open(LaunchFixture.launch());
        } else if (step[0].equals("Type")) {
            type(screen, line.substring(5));
        } else if (step[0].equals("Check")) {
            LaunchFixture.find(screen, line.substring(6), -1).performClick();
        } else if (step[0].equals("Back")) {
            if (dialog() != null) {
                dialog().onBackPressed();
            } else if (activity instanceof LaunchActivity) {
                // The launcher's Back would call System.exit and end the JVM running the steps.
                System.out.println("Back on the launcher ends the app (System.exit): not pressed");
            } else {
                // A down and an up are both sent, as a real key press, for screens that act on
                // either.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else if (step[0].equals("Tap")) {
            touch(screen, Float.parseFloat(step[1]), Float.parseFloat(step[2]));
        } else if (step[0].equals("Link")) {
            // Link is for a portal page only. On any other screen the cast throws.
            link((WebPage) activity, line.substring(5));
        } else if (step[0].equals("Answer")) {
            answer(line.substring(7));
        } else if (step[0].equals("Book")) {
            // The sample book is installed before the reader is started on it.
            SampleBook.install();
            open(SampleBook.start(null));
        } else {
            tap(activity, screen, line);
        }
        settle();
    }

    /** A book on the shelf by its title, else what shows the text on the screen: a list's row, or what takes the tap. */
    private static void tap(Activity activity, View screen, String text) {
        // Books on the bookcase are images with no text, so they are matched by title first. A
        // showing dialog skips the shelf.
        if (activity instanceof FliperBookCase && dialog() == null) {
            for (FliperBookCase.ImgObjPackage book : FliperBookCase.ImgObjDic.values()) {
                if (book.book.BookName.equals(text)) {
                    book.image.performClick();
                    return;
                }
            }
        }
        // This walks from the view with the text up through its parents. A row of a list gets no
        // plain click, so the list's item click is performed on that row.
        for (View view = LaunchFixture.find(screen, text, 0); view != null && view.getParent() instanceof View; view = (View) view.getParent()) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int row = list.getPositionForView(view);
                list.performItemClick(view, row, list.getItemIdAtPosition(row));
                return;
            }
        }
        LaunchFixture.tap(screen, text);
    }

    /**
     * "LABEL TEXT": TEXT typed into the field after the label, or into the field whose hint is the
     * label (a label of as many words as it takes); "TEXT" alone: typed into the field that has the focus.
     */
    private static void type(View screen, String line) {
        // Each space is tried as the end of the label, shortest label first. For "First name Ann
        // Lee", "First" is tried, then "First name", and so on. The first label that names a field
        // wins and the rest of the line is the text.
        for (int space = line.indexOf(' '); space > 0; space = line.indexOf(' ', space + 1)) {
            View field = LaunchFixture.find(screen, line.substring(0, space), 1);
            field = field != null ? field : hinted(screen, line.substring(0, space));
            if (field instanceof TextView) {
                ((TextView) field).setText(line.substring(space + 1));
                return;
            }
        }
        // no label: the field tapped before, which has the focus
        if (screen.findFocus() instanceof EditText) {
            ((EditText) screen.findFocus()).setText(line);
            return;
        }
        throw new AssertionError("no field for " + line);
    }

    /** The shown field whose hint is HINT, or null. */
    private static View hinted(View view, String hint) {
        // Hidden fields are passed over. The first match in depth-first child order wins.
        if (view instanceof TextView && view.isShown() && hint.equals(String.valueOf(((TextView) view).getHint()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = hinted(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger put down and lifted at X, Y on the screen (pixels, as on its screenshot): a picture that has no text. */
    private static void touch(View screen, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one time and point, so this is a tap with no move and no hold.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            screen.dispatchTouchEvent(event);
            // The event goes back to MotionEvent's pool once dispatched.
            event.recycle();
        }
    }

    /**
     * The link with TEXT on the page the portal's WebView shows, followed as the page's own client
     * follows it (Robolectric's WebView loads nothing: the stand-in gives the page).
     */
    private static void link(WebPage page, String text) throws Exception {
        WebView webView = BookcaseTest.first(page.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(webView).getLastLoadedUrl();
        String html = LaunchFixture.fetch(url);
        // Only a link written exactly as <a href="...">TEXT</a> matches. The text is quoted, so
        // regex characters in a title stay literal.
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(html);
        assertTrue("no link " + text + " on " + url, link.find());
        String target = new URL(new URL(url), link.group(1).replace("&amp;", "&")).toString();
        // When the page's client handles the URL itself it returns true, and the WebView must not
        // load it as well.
        if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, target)) {
            webView.loadUrl(target);
        }
    }

    /**
     * Answers the last request to an app outside this one as that app would: the file chooser with
     * the chosen file's Uri (TEXT its path), the camera with the picture at the path TEXT written where
     * it asks for it, the account chooser with the account named TEXT (added to the device, as
     * signing in there adds it). A relative path is on the device's storage.
     */
    private void answer(String text) throws Exception {
        assertTrue("no request to an app outside this one", outside != null);
        Intent intent = outside.intent;
        // For example, "Pictures/Sample.png" becomes that path under the external storage
        // directory.
        File file = new File(text).isAbsolute() ? new File(text) : new File(Environment.getExternalStorageDirectory(), text);
        Intent result = new Intent();
        if (Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
            result.setData(Uri.fromFile(file));
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            // The camera writes the picture to the Uri the app gave in EXTRA_OUTPUT and hands back
            // no data.
            try (OutputStream out = shown().getContentResolver().openOutputStream((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                Files.copy(file.toPath(), out);
            }
            result = null;
        } else if (intent.getAction().endsWith(".CHOOSE_ACCOUNT")) {
            Account account = new Account(text, "com.google");
            // The account is added only once, so answering again with the same name adds no
            // duplicate.
            if (!Arrays.asList(AccountManager.get(shown()).getAccounts()).contains(account)) {
                shadowOf(AccountManager.get(shown())).addAccount(account);
            }
            result.putExtra(AccountManager.KEY_ACCOUNT_NAME, text).putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        } else {
            throw new AssertionError("no answer for " + intent);
        }
        Request request = outside;
        // The request is cleared before it is answered, so a request the app makes while handling
        // the result becomes the next one and is kept.
        outside = null;
        request.answer(Activity.RESULT_OK, result);
    }

    /**
     * Lets what the step set going end: the login, the downloads with their unzipping, and the
     * activities and services started or finished on the way, until nothing more starts.
     */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            boolean changed = follow(app);
            pass(300);
            if (LaunchFixture.loginRunning()) {
                LaunchFixture.awaitLogin();
            }
            // the downloads, then their unzipping on the shared background thread
            if (downloading()) {
                // This waits at most 120000 ms, in passes of 100 ms.
                for (long end = System.currentTimeMillis() + 120000; downloading() && System.currentTimeMillis() < end;) {
                    pass(100);
                }
                // The round counts as changed only if the downloads ended.
                changed |= !downloading();
                System.out.println(downloading() ? "Still downloading after 2 minutes: " + DownloadQueue.downloadURLQueue : "Downloaded");
            }
            // a user waits while a progress dialog shows (connecting, loading)
            for (long end = System.currentTimeMillis() + 30000; dialog() instanceof ProgressDialog && System.currentTimeMillis() < end;) {
                pass(100);
                changed = true;
            }
            if (CommonThread.ChildHandler != null) {
                CountDownLatch done = new CountDownLatch(1);
                // The handler runs posts in order, so the latch opens only after the work already
                // queued, the unzipping among it. The wait is capped at 60 s.
                CommonThread.ChildHandler.post(done::countDown);
                done.await(60, TimeUnit.SECONDS);
                pass(100);
            }
            // a click posted in the step may have finished the screen
            if (!changed && !finished() && shadowOf(app).peekNextStartedActivity() == null && shadowOf(app).peekNextStartedService() == null) {
                return;
            }
        }
    }

    /** Whether a screen finished that can go (the launcher stays). */
    private boolean finished() {
        // The bottom screen is never taken away, even when it finishes.
        return screens.size() > 1 && screens.stream().anyMatch(screen -> screen.get().isFinishing());
    }

    private static boolean downloading() {
        return !DownloadQueue.downloadURLQueue.isEmpty() || DownloadQueue.isHaveBookDownloading();
    }

    /** Builds the services and activities the app started, takes the finished activities away; whether any came or went. */
    private boolean follow(Application app) throws Exception {
        boolean changed = false;
        // startCommand runs with flags 0 and start id 1 for every start intent.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            }
            services.get(name).withIntent(intent).startCommand(0, 1);
        }
        // A stopped service is destroyed and forgotten, so a later start builds it anew.
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null;) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext();) {
            ActivityController<? extends Activity> screen = it.next();
            // The size is checked on each pass, so the last screen left stays even if it finishes.
            if (screen.get().isFinishing() && screens.size() > 1) {
                it.remove();
                close(screen);
                Request request = requests.remove(screen.get());
                if (request != null) {
                    // The finished screen is destroyed before its asker gets the result code and
                    // intent it set.
                    request.answer(shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
                }
                changed = true;
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
            // The shown screen's starts for a result are matched to the app's started intents by
            // identity. An intent started without one has no entry, so it gets no request.
            for (ShadowActivity.IntentForResult started; (started = shadowOf(shown()).getNextStartedActivityForResult()) != null;) {
                codes.put(started.intent, started.requestCode);
            }
            Integer code = codes.remove(intent);
            // A code below 0 asks for no result. The asker is the screen shown before the new one
            // opens.
            Request request = code != null && code >= 0 ? new Request(shown(), intent, code) : null;
            // an action that an activity of the app takes goes to it, as Android resolves it
            ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : resolved != null ? resolved.activityInfo.name : null;
            if (name == null) {
                System.out.println("Started outside the app: " + intent + " " + intent.getExtras() + (request != null ? " (Answer answers it)" : ""));
                // An outside start that asks for no result leaves the earlier request in place for
                // "Answer".
                outside = request != null ? request : outside;
                continue;
            }
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            // Main is built by SampleBook.show, not by a plain setup.
            open(type == Main.class ? SampleBook.show(intent) : Robolectric.buildActivity(type, intent).setup());
            if (request != null) {
                requests.put(shown(), request);
            }
            changed = true;
        }
        // Once screens are taken away, the one now on top is restarted and resumed, once.
        if (!running.contains(screens.peek())) {
            screens.peek().restart().resume();
            running.add(screens.peek());
        }
        return changed;
    }

    /** A new activity on top: the one under it stops, unless it is finishing (it goes in the next settle). */
    private void open(ActivityController<? extends Activity> screen) {
        ActivityController<? extends Activity> under = screens.peek();
        // Only a running screen is stopped. A finishing one is left for follow to close.
        if (under != null && !under.get().isFinishing() && running.remove(under)) {
            under.pause().stop();
        }
        screens.push(screen);
        running.add(screen);
    }

    /** A finished activity goes: a running one pauses and stops, then it is destroyed. */
    private void close(ActivityController<? extends Activity> screen) {
        try {
            // A screen already stopped is destroyed without a second pause and stop.
            if (running.remove(screen)) {
                screen.pause().stop();
            }
            screen.destroy();
        } catch (RuntimeException e) {
            System.out.println("Closing " + screen.get().getClass().getSimpleName() + ": " + e);
        }
    }

    /** Lets MILLIS pass, for the threads and on the main looper (frames included). */
    private static void pass(long millis) throws InterruptedException {
        // The real sleep lets background threads work. idleFor moves the main looper's clock by
        // the same amount, running the posts and frames that fall due.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
