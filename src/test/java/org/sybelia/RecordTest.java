/*
 * Tests the drawer's record item. Tapping it with RECORD_AUDIO granted should call the page's
 * recordCallback. A second tap should call recordFinishCallback with a numeric .wav name, a file
 * that starts with a RIFF header. Without the permission, the tap should request it and
 * AudioRecorder.enabled should stay false.
 */
package org.sybelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.design.widget.NavigationView;

import java.io.File;
import java.io.FileInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.sybelia.activity.MainActivity;
import org.sybelia.record.AudioRecorder;

/** The drawer's record item starts recording, a second tap writes a WAV file and tells the page. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest extends AppTestBase {

    @Test
    public void recordTwiceWritesWavAndCallsThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = startMain();
        selectRecord(activity);
        // The page is told through a javascript: URL, so lastLoadedUrl shows each callback.
        assertEquals("javascript:recordCallback()", lastLoadedUrl(activity));
        selectRecord(activity);

        // The pattern takes a file name made only of digits plus ".wav", followed by a second
        // argument of 0; group 1 is the name used to find the file.
        Matcher matcher = Pattern.compile("javascript:recordFinishCallback\\('(\\d+\\.wav)',0\\)").matcher(lastLoadedUrl(activity));
        assertTrue(matcher.matches());
        byte[] head = new byte[4];
        // The recording is expected under the app's files directory, in the "record" subfolder.
        FileInputStream in = new FileInputStream(new File(activity.getFilesDir(), "record/" + matcher.group(1)));
        in.read(head);
        in.close();
        // A WAV file begins with the four ASCII bytes "RIFF", so these bytes alone show that a WAV
        // header was written.
        assertEquals("RIFF", new String(head, "US-ASCII"));
    }

    @Test
    public void recordWithoutPermissionAsksForItInstead() throws Exception {
        MainActivity activity = startMain();
        selectRecord(activity);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The item must only ask for the permission and must not switch the recorder on.
        assertFalse(AudioRecorder.enabled);
    }

    private static void selectRecord(MainActivity activity) {
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_record));
    }
}
