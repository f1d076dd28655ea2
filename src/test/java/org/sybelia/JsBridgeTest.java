package org.sybelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.sybelia.common.Bridging;

/** Job 5: the page calls the Bridging object the web view holds as "opt". */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest extends AppTestBase {

    @Test
    public void bridgeAnswersThePage() throws Exception {
        Bridging opt = (Bridging) shadowOf(systemWebView(startMain())).getJavascriptInterface("opt");
        assertEquals("1.0.0", opt.getVersionName());
        assertEquals(1, opt.getVersionCode());
        assertTrue(opt.isSupportExt("a.pdf"));
        assertFalse(opt.isSupportExt("a.exe"));
        assertFalse(opt.isSupportedX5());
        assertTrue(opt.openFile("http://x/a.docx", "a.docx", "docx"));
        assertFalse(opt.openFile("http://x/a.exe", "a.exe", "exe"));

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        opt.browserOpen("");
        assertNull(app.getNextStartedActivity());
        opt.browserOpen("https://example.org/p");
        Intent view = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/p"), view.getData());
    }
}
