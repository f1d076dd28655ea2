/*
 * Gets the Bridging object registered as "opt" on the system web view and calls it as the page
 * would. It checks version info, supported file extensions, status bar colours, opening a PDF
 * served by the backend, which is saved under the external files download folder and then viewed,
 * a document the server lacks, and opening links in a browser.
 */
package org.sybelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.sybelia.activity.MainActivity;
import org.sybelia.common.Bridging;

/** The page calls the Bridging object the web view holds as "opt". */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest extends AppTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bridgeAnswersThePage() throws Exception {
        // "%PDF-1.4" is served at dist/manual.pdf through a fresh temporary folder before the app
        // starts.
        UpdateCheckTest.serve(this, tmp.newFolder(), "dist/manual.pdf", "%PDF-1.4");
        MainActivity activity = startMain();
        Bridging opt = (Bridging) shadowOf(systemWebView(activity)).getJavascriptInterface("opt");
        assertEquals("1.0.0", opt.getVersionName());
        assertEquals(1, opt.getVersionCode());
        assertTrue(opt.isSupportExt("a.pdf"));
        assertFalse(opt.isSupportExt("a.exe"));
        assertFalse(opt.isSupportedX5());
        // An unsupported extension returns false.
        assertFalse(opt.openFile("http://x/a.exe", "a.exe", "exe"));

        opt.setBarColor("#336699");
        assertEquals(Color.parseColor("#336699"), activity.getWindow().getStatusBarColor());
        opt.setTransparentStatusBar();
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());

        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // openFile returns true at once; the viewer is started later, on the application rather
        // than the activity, so its intent is polled for.
        assertTrue(opt.openFile(backend.getBase() + "/dist/manual.pdf", "manual.pdf", "pdf"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.peekNextStartedActivity() != null;
            }
        });
        Intent document = app.getNextStartedActivity();
        File saved = new File(activity.getExternalFilesDir(null), "download/manual.pdf");
        assertEquals(Intent.ACTION_VIEW, document.getAction());
        assertEquals("application/pdf", document.getType());
        // The viewer's data path must be the saved copy under download/ in the external files
        // folder.
        assertEquals(saved.getAbsolutePath(), document.getData().getPath());
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        // 服务器上没有的文档：不保存错误页，不打开
        assertTrue(opt.openFile(backend.getBase() + "/dist/none.pdf", "none.pdf", "pdf"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowLog.getLogsForTag("打开文件").isEmpty();
            }
        });
        assertNull(app.getNextStartedActivity());
        assertFalse(new File(activity.getExternalFilesDir(null), "download/none.pdf").exists());

        // An empty URL starts no activity.
        opt.browserOpen("");
        assertNull(app.getNextStartedActivity());
        opt.browserOpen("https://example.org/p");
        Intent view = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/p"), view.getData());
    }
}
