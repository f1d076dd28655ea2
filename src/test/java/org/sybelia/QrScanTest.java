/*
 * Tests the QR scan round trip from the drawer. Selecting the QR item should launch
 * CaptureActivity for result with request code 102. scan() makes the capture step real: it encodes
 * text into a QR PNG and runs CaptureActivity on it. It then hands that activity's result back to
 * MainActivity, as the framework would. The test expects a link to load in the web view, other
 * text to toast as an invalid link, and a missing image to toast a parse failure.
 */
package org.sybelia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.sybelia.activity.MainActivity;

/** The drawer's QR item opens the scanner; a scanned link loads in the web view, anything else toasts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest extends AppTestBase {

    @Test
    public void scannedLinkLoadsAndOtherResultsToast() throws Exception {
        // The camera permission is granted before the drawer item is selected.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = startMain();
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_QRCode));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        // 102 is the request code MainActivity uses. receiveResult matches on the same request, so
        // the result reaches the right handler.
        assertEquals(102, request.requestCode);

        // The same request intent is reused for each scan; scan() copies it, so the original stays
        // unchanged between calls.
        scan(activity, request.intent, "https://example.com/page");
        assertEquals("https://example.com/page", lastLoadedUrl(activity));
        scan(activity, request.intent, "hello");
        assertEquals("非法链接：hello", latestToastText());
        scan(activity, request.intent, null);
        assertEquals("解析二维码失败", latestToastText());
    }

    /** Scans a QR code PNG holding text (no image when null) and hands the result back. */
    private static void scan(MainActivity activity, Intent request, String text) throws Exception {
        // This copy receives the image URI, while the request passed to receiveResult stays
        // exactly as it was started.
        Intent intent = new Intent(request);
        if (text != null) {
            // The encoder returns a 200x200 bit grid: set bits become black pixels and clear bits
            // white, in the loop below.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 200; y++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
            File file = new File(activity.getCacheDir(), "qr.png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            intent.setData(Uri.fromFile(file));
        }
        // setup() runs CaptureActivity's lifecycle on the image in the intent data, and the
        // activity sets its result during that run.
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // This delivers the result code and result intent back to MainActivity as an
        // onActivityResult for the original request.
        shadowOf(activity).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
