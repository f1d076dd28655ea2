/*
 * Robolectric tests that start MainActivity and drive it as a user or the page would: drawer
 * items, the URL field, the page's bridge object, the back key, and WebViewClient callbacks called
 * by hand on the inner system web view. Results are read from ShadowWebView counters and flags,
 * view visibility, cache mode and the last loaded URL. Counters accumulate within a test, so each
 * expected count follows from the order of that test's steps.
 */
package org.sybelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.widget.EditText;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.sybelia.activity.MainActivity;
import org.sybelia.common.Bridging;

/** The drawer's web view items, the page's emptyBack, and the back key. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest extends AppTestBase {

    /**
     * Finds the drawer menu item by id in the NavigationView's menu, so the handler gets the same
     * MenuItem whose title it may change.
     */
    private static MenuItem item(MainActivity activity, int id) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    /**
     * Types text into the URL field and clicks the go button, as a user would.
     */
    private static void go(MainActivity activity, String typed) {
        ((EditText) activity.findViewById(R.id.editUrl1)).setText(typed);
        activity.findViewById(R.id.btnGo1).performClick();
    }

    @Test
    public void drawerItemsDriveTheWebView() throws Exception {
        final MainActivity activity = startMain();
        final String home = lastLoadedUrl(activity);
        ShadowWebView web = shadowOf(systemWebView(activity));
        View bar = activity.findViewById(R.id.navigation);

        // The gallery item shows the URL bar; a successful go hides it again, as checked below.
        activity.onNavigationItemSelected(item(activity, R.id.nav_gallery));
        assertEquals(View.VISIBLE, bar.getVisibility());
        go(activity, "example.org");
        assertEquals("http://example.org", lastLoadedUrl(activity));
        assertEquals(View.GONE, bar.getVisibility());
        go(activity, "https://example.org/a");
        assertEquals("https://example.org/a", lastLoadedUrl(activity));

        activity.onNavigationItemSelected(item(activity, R.id.nav_camera));
        // Exactly one reload, since no earlier step in this test reloads the view.
        assertEquals(1, web.getReloadInvocations());

        MenuItem cache = item(activity, R.id.nav_slideshow);
        WebSettings settings = systemWebView(activity).getSettings();
        // Each selection flips both the cache mode and the item's title: no-cache, then default,
        // then no-cache again, so the item toggles rather than setting one fixed mode.
        activity.onNavigationItemSelected(cache);
        assertEquals("开启缓存模式", cache.getTitle().toString());
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        activity.onNavigationItemSelected(cache);
        assertEquals("关闭缓存模式", cache.getTitle().toString());
        assertEquals(WebSettings.LOAD_DEFAULT, settings.getCacheMode());
        activity.onNavigationItemSelected(cache);
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());

        ((Bridging) web.getJavascriptInterface("opt")).emptyBack();
        // emptyBack on the object registered under the JavaScript name opt must clear the web
        // view's back history.
        assertTrue(web.wasClearHistoryCalled());

        activity.onNavigationItemSelected(item(activity, R.id.nav_send));
        // The send item should bring back the home page loaded at start; the test polls because
        // that load may land after the handler returns.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return home.equals(lastLoadedUrl(activity));
            }
        });
    }

    @Test
    public void backGoesBackClosesDrawerThenExits() throws Exception {
        MainActivity activity = startMain();
        ShadowWebView web = shadowOf(systemWebView(activity));
        // the page has loaded: the splash is gone
        web.getWebViewClient().onPageFinished(systemWebView(activity), lastLoadedUrl(activity));
        // Runs the main-looper tasks posted by onPageFinished before the back key is tested.
        shadowOf(Looper.getMainLooper()).idle();
        web.setCanGoBack(true);
        // With history available, back goes back in the web view and nothing else.
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());

        web.setCanGoBack(false);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so after the looper idles the drawer is open, and with
        // canGoBack now false, back has to close it.
        drawer.openDrawer(Gravity.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        // no renderer: play its part and let the drawer settle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Steps the drawer's scrolling by hand so the close animation ends and isDrawerOpen
        // reports false.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // With no history and the drawer closed, the first back only shows the exit tip; the
        // second, right after, finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.tip_exit_app), latestToastText());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkLoadsInPlaceAndFailedPageShowsRetry() throws Exception {
        MainActivity activity = startMain();
        android.webkit.WebView system = systemWebView(activity);
        ShadowWebView web = shadowOf(system);
        // a link with no hit-test result: billing doesn't take it, the app loads it in place, once
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(system, backend.getBase() + "/dist/a.html"));
        assertEquals(backend.getBase() + "/dist/a.html", lastLoadedUrl(activity));

        // A connection error for the main frame; isForMainFrame is the only request field the web
        // view wrapper passes on to the app's client.
        web.getWebViewClient().onReceivedError(system, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1:1/"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        }, new WebResourceError() {
            public int getErrorCode() { return android.webkit.WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "refused"; }
        });
        // The error is followed by onPageFinished for the same URL, as a real web view would do,
        // and only then is the retry view checked.
        web.getWebViewClient().onPageFinished(system, "http://127.0.0.1:1/");
        View retry = activity.findViewById(R.id.container);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals(1, web.getReloadInvocations());
        // A page that finishes without an error hides the retry view again.
        web.getWebViewClient().onPageFinished(system, backend.getBase() + "/dist/#");
        assertEquals(View.GONE, retry.getVisibility());
    }
}
