/*
 * Tests how the user token is stored and cleared. The drawer's share item should only make a
 * request once the loaded page has a cookie. Then the answered token and user info should be
 * stored in the "app_user_configure" preferences. A logout event (IndexedTitle 6) posted on the
 * EventBus should clear both values again.
 */
package org.sybelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.webkit.CookieManager;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sybelia.activity.MainActivity;
import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.model.bean.IndexedTitle;
import org.sybelia.htwebview.util.SharedPrefsHelper;

/** nav_share → token with the page's cookies → prefs; logout clears them. */
@RunWith(RobolectricTestRunner.class)
public class UserTokenTest extends AppTestBase {

    @Test
    public void shareStoresUserWithCookiesAndLogoutClearsIt() throws Exception {
        MainActivity activity = startMain();
        final SharedPrefsHelper prefs = HTApp.getShared("app_user_configure");
        MenuItem share = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_share);

        // 没有 cookie：不请求
        activity.onNavigationItemSelected(share);
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the token is still missing, which shows that no request was made.
        assertNull(prefs.get("token", null));

        // The cookie is set for the loaded page's URL, the same page whose cookies the share item
        // is expected to send.
        CookieManager.getInstance().setCookie(lastLoadedUrl(activity), "sid=1");
        activity.onNavigationItemSelected(share);
        // The request runs in the background, so the test waits until the token appears instead of
        // asserting right away.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "token-1".equals(prefs.get("token", null));
            }
        });
        assertEquals("{\"id\":1,\"name\":\"student\"}", prefs.get("userinfo", null));

        EventBus.getDefault().post(new IndexedTitle(6));
        // Both values are checked right after post() with no looper idling, so the logout is
        // expected to clear them within the post call.
        assertNull(prefs.get("token", null));
        assertNull(prefs.get("userinfo", null));
    }
}
