package norlemex.clibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jalsanor.hamastars.ebook.Web.WebPage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import norlemex.clibrary.LaunchFixture;
import norlemex.clibrary.Screens;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {
    /** The menu's portal buttons, and a heading and a piece of the stand-in's data that each page shows. */
    private static final String[][] PAGES = {
            {"News", "<h1>News</h1>", "Reading room open late in March"},
            {"New books", "<h1>New books</h1>", "Stars and Planets"},
            {"Subjects", "<h1>Subjects</h1>", "Science</a> (3)"},
            {"Search", "<h1>Search</h1>", "<input name=\"q\""},
            {"Favorites", "<h1>Favourites</h1>", "Garden Birds"},
            {"Assigned reading", "<h1>Assigned reading</h1>", "Stars and Planets"}};

    @Test
    public void whileLoggedOutEachPortalButtonShowsTheLoginView() throws Exception {
        LaunchActivity activity = LaunchFixture.start();
        for (String[] page : PAGES) {
            // The view is hidden before each tap, so a button that did nothing cannot pass on the
            // previous button's visible view.
            activity.getLoginView().setVisibility(View.GONE);
            LaunchFixture.tap(activity.getWindow().getDecorView(), page[0]);

            assertEquals(page[0], View.VISIBLE, activity.getLoginView().getVisibility());
            // No started activity shows that the tap ended at the login view.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void onceLoggedInEachPortalButtonOpensItsPageThroughSingleSignOn() throws Exception {
        LaunchActivity activity = LaunchFixture.start();
        LaunchFixture.login(activity, LaunchFixture.ACCOUNT, LaunchFixture.PASSWORD);
        for (String[] page : PAGES) {
            LaunchFixture.tap(activity.getWindow().getDecorView(), page[0]);
            // getNextStartedActivity consumes the intent, so each pass builds the page its own tap
            // started.
            WebPage webPage = Robolectric.buildActivity(WebPage.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            String url = shadowOf(webView(webPage)).getLastLoadedUrl();

            // The page's first text on screen must be the button's label.
            assertEquals(page[0], Screens.texts(webPage).get(0));
            assertEquals(GlobalSetting.webURL, url);
            assertTrue(url, url.startsWith(LaunchFixture.server().url() + "singlesignon.aspx?UserID=reader&sPWD="));
            String served = LaunchFixture.fetch(url);
            // The reply must start with "200 " and hold both the heading and the data piece listed
            // for this page.
            assertTrue(served, served.startsWith("200 ") && served.contains(page[1]) && served.contains(page[2]));
        }
    }

    @Test
    public void theBackKeyGoesBackThroughTheWebPagesThenClosesThem() throws Exception {
        LaunchActivity activity = LaunchFixture.start();
        LaunchFixture.login(activity, LaunchFixture.ACCOUNT, LaunchFixture.PASSWORD);
        LaunchFixture.tap(activity.getWindow().getDecorView(), "News");
        WebPage webPage = Robolectric.buildActivity(WebPage.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView webView = webView(webPage);
        // canGoBack is set by hand, so this back key must step back within the WebView and leave
        // the page open.
        shadowOf(webView).setCanGoBack(true);
        webPage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(webPage.isFinishing());

        // With no history left, the same key finishes the page.
        shadowOf(webView).setCanGoBack(false);
        webPage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(webPage.isFinishing());
    }

    /**
     * The WebView is found by its position: the second child of the content root's first child.
     * Another layout makes this cast fail.
     */
    private static WebView webView(WebPage webPage) {
        ViewGroup content = webPage.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
    }
}
