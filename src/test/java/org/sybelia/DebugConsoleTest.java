/*
 * Opens the debug console from the drawer, feeds the app's clients on the system web view a
 * console message and a page start, and checks which console tab lists each. The drawer item is
 * selected twice: first it adds the floating view tagged "debug", whose click shows the log
 * fragment, then it removes it.
 */
package org.sybelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sybelia.activity.MainActivity;

/** The debug menu opens the console, which lists the page's messages until cleared. */
@RunWith(RobolectricTestRunner.class)
public class DebugConsoleTest extends AppTestBase {

    /** Text of a console tab (0 All, 1 Log). */
    private static String tab(View console, int index) {
        // Tab pages are taken as ViewPager children by index, which relies on both pages being
        // attached and in tab order.
        ViewPager pager = console.findViewById(R.id.view_pager);
        return ((TextView) pager.getChildAt(index).findViewById(R.id.console_tv)).getText().toString();
    }

    @Test
    public void consoleListsPageMessagesUntilCleared() throws Exception {
        MainActivity activity = startMain();
        android.view.MenuItem console = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_console);
        View decor = activity.getWindow().getDecorView();
        activity.onNavigationItemSelected(console);
        // Idling runs the posted UI work so the view tagged "debug" exists before it is looked up
        // and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        decor.findViewWithTag("debug").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment web = activity.getSupportFragmentManager().findFragmentByTag("WebViewFragment");
        // LogFragment is nested in WebViewFragment, so it is found through that fragment's child
        // manager.
        View log = web.getChildFragmentManager().findFragmentByTag("LogFragment").getView();

        WebView page = systemWebView(activity);
        // The callbacks are called directly on the clients the app installed, as if the page had
        // logged a line and then started loading another URL.
        shadowOf(page).getWebChromeClient().onConsoleMessage(new ConsoleMessage("hello", "p.js", 3, ConsoleMessage.MessageLevel.LOG));
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://example.org/b", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(log, 1).contains("Log:hello"));
        assertFalse(tab(log, 1).contains("History:"));
        // The Log tab holds only console messages, while the All tab also gets the History entry
        // for the started page.
        assertTrue(tab(log, 0).contains("History:http://example.org/b"));

        log.findViewById(R.id.clear_btn).performClick();
        // Joining both tabs' texts checks in one assertion that clearing emptied both.
        assertEquals("", tab(log, 0) + tab(log, 1));

        activity.onNavigationItemSelected(console);
        shadowOf(Looper.getMainLooper()).idle();
        // The second selection removes the debug view, so no view with that tag is left.
        assertNull(decor.findViewWithTag("debug"));
    }
}
