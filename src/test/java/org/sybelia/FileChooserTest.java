/*
 * Calls onShowFileChooser on the chrome client the app set on the system web view, with hand-made
 * FileChooserParams that vary only the accept type, then answers the picker or recorder the app
 * starts and checks what reaches the page's callback. Cases: a picked image, a cancelled pick, an
 * audio recording, and storage permission denied, where the page gets null without any picker
 * result.
 */
package org.sybelia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.sybelia.activity.MainActivity;

/** The page's file input gets the picked file (or a recording) back, or null when the pick is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserTest extends AppTestBase {

    /**
     * A one-element array lets the anonymous callback store the value; each answer overwrites slot
     * 0, and null is a valid answer.
     */
    private final Uri[][] received = new Uri[1][];

    /** The page's file input of the given type asks for a file; returns the picker started. */
    private ShadowActivity.IntentForResult choose(MainActivity activity, final String type) {
        WebView web = systemWebView(activity);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                received[0] = value;
            }
        }, new WebChromeClient.FileChooserParams() {
            public String[] getAcceptTypes() {
                return new String[]{type};
            }
            public int getMode() {
                return MODE_OPEN;
            }
            public boolean isCaptureEnabled() {
                return false;
            }
            public CharSequence getTitle() {
                return null;
            }
            public String getFilenameHint() {
                return null;
            }
            public Intent createIntent() {
                return null;
            }
        });
        // The picker is the next activity started for result; it is null if the app started none.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void pickedFileAndRecordingGoBackToThePage() throws Exception {
        // Both storage permissions are granted up front, so choosing goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = startMain();
        ShadowActivity.IntentForResult picker = choose(activity, "image/*");
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Picker and recorder both use request code 109.
        assertEquals(109, picker.requestCode);
        Uri photo = Uri.parse("content://media/images/7");
        // receiveResult hands the result to the activity for the request the intent was started
        // with.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, received[0]);

        picker = choose(activity, "image/*");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        // Slot 0 held the photo before, so null here shows the cancel was passed on as null.
        assertNull(received[0]);

        ShadowActivity.IntentForResult recorder = choose(activity, "audio/record");
        // The "audio/record" accept type starts the sound recorder instead of a content picker.
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, recorder.intent.getAction());
        assertEquals(109, recorder.requestCode);
        Uri recording = Uri.parse("content://media/audio/3");
        shadowOf(activity).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent().setData(recording));
        assertArrayEquals(new Uri[]{recording}, received[0]);
    }

    @Test
    public void deniedStorageAnswersThePageWithNull() throws Exception {
        MainActivity activity = startMain();
        // An empty non-null array is preset so assertNull proves the callback was called with
        // null, not skipped.
        received[0] = new Uri[0];
        choose(activity, "image/*");
        // Storage is not granted in this test, so choosing requests permissions; the names asked
        // for are handed back as denied.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(0x7b, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(received[0]);
    }
}
