/*
 * Starts MainActivity and checks the start-up sequence. The test expects the home URL to load and
 * PushService and GuideDownloadService to start. After the web view reports the page finished, the
 * splash fragment should be gone. The test also prints the drawer texts and draws the decor view
 * into a 480x800 PNG under target/ so the screen can be inspected by eye.
 */
package org.sybelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.sybelia.activity.MainActivity;
import org.sybelia.service.GuideDownloadService;
import org.sybelia.service.PushService;

/** Start, and the README's start command: prints what MainActivity shows and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestBase {

    @Test
    public void startLoadsHomePageThenHidesSplash() throws Exception {
        MainActivity activity = startMain();
        String loaded = lastLoadedUrl(activity);
        // The home page is the backend base followed by "/dist/#".
        assertEquals(backend.getBase() + "/dist/#", loaded);
        List<String> started = new ArrayList<>();
        // Each getNextStartedService call removes one entry from the shadow's queue, and the loop
        // stops at null, once all are collected.
        for (Intent i; (i = shadowOf(activity).getNextStartedService()) != null; ) started.add(i.getComponent().getClassName());
        assertTrue(started.containsAll(Arrays.asList(PushService.class.getName(), GuideDownloadService.class.getName())));

        // Robolectric has no renderer: play its part and finish the page
        android.webkit.WebView web = systemWebView(activity);
        // Calling the client directly stands in for the renderer finishing the load; idling then
        // runs whatever the activity posted in response.
        shadowOf(web).getWebViewClient().onPageFinished(web, loaded);
        shadowOf(Looper.getMainLooper()).idle();
        // The splash is the fragment tagged "MainFragment"; once it is gone, it was removed after
        // the page finished.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MainFragment"));

        System.out.println("web view: " + loaded);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        for (int id : new int[]{R.id.nav_appname, R.id.nav_slogan, R.id.nav_contact, R.id.nav_version, R.id.nav_check_update}) {
            System.out.println("drawer: " + ((TextView) activity.findViewById(id)).getText());
        }
        View root = activity.getWindow().getDecorView();
        // The decor view has no size under Robolectric until it is measured and laid out, and
        // drawing it unlaid out would give an empty image.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run.
        FileOutputStream out = new FileOutputStream("target/main-activity.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: target/main-activity.png");
    }
}
