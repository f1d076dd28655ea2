/*
 * Checks the drawer header filled from the backend's contact.form answer, the JSON that answer
 * leaves in the "app_information" preferences, and the toast from the header's update check when
 * no newer version is offered. A second test answers contact.form with code 404 and expects the
 * header to show the JSON stored beforehand.
 */
package org.sybelia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sybelia.activity.MainActivity;
import org.sybelia.htwebview.HTApp;

/** contact.form → drawer header + prefs; header's check update (none newer). */
@RunWith(RobolectricTestRunner.class)
public class DrawerInfoTest extends AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void contactFormFillsHeaderAndCheckUpdateSaysLatest() throws Exception {
        final MainActivity activity = startMain();
        // The header is filled once the HTTP answer arrives, so its app name is polled for.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "Sybelia".equals(text(activity, R.id.nav_appname));
            }
        });
        assertEquals("让学习更简单", text(activity, R.id.nav_slogan));
        // The header shows the contact as plain text while the stored JSON keeps the <b> markup,
        // so the markup is rendered, not shown.
        assertEquals("客服电话：400-000-0000", text(activity, R.id.nav_contact));
        assertEquals("当前版本：1.0.0", text(activity, R.id.nav_version));
        assertEquals("{\"slogan\":\"让学习更简单\",\"appName\":\"Sybelia\",\"contact\":\"客服电话：<b>400-000-0000</b>\"}",
                HTApp.getShared("app_information").get("information", null));

        activity.findViewById(R.id.nav_check_update).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The toast may come after the check's HTTP answer, so it is polled.
                return activity.getString(R.string.text_latest).equals(latestToastText());
            }
        });
    }

    @Test
    public void storedInfoShownWhenServerHasNone() throws Exception {
        // Stored before startMain so it is already there when the app starts.
        HTApp.getShared("app_information").put("information", "{\"slogan\":\"s\",\"appName\":\"Stored\",\"contact\":\"c\"}");
        // Through UpdateCheckTest.serve, with this test's temporary folder, contact.form answers
        // with code 404.
        UpdateCheckTest.serve(this, tmp.getRoot(), "api/app/contact.form", "{\"code\":404}");
        MainActivity activity = startMain();
        // No wait is needed here: the stored name is expected right after startMain.
        assertEquals("Stored", text(activity, R.id.nav_appname));
    }
}
