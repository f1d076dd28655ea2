/*
 * Drives the app update path against the stub backend. serve() copies the backend's data into a
 * temporary folder, replaces one file and restarts the server there. This lets a test serve its
 * own version.form before MainActivity starts. A newer version should show a cancelable dialog.
 * Its button should start DownloadAPKService, and the download should end in an install intent for
 * the byte-identical APK. A forced version posted from the page should give a dialog that cannot
 * be put off. A truncated version answer should give no dialog.
 */
package org.sybelia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.sybelia.activity.MainActivity;
import org.sybelia.htwebview.download.UpdateDialogFragment;
import org.sybelia.htwebview.model.bean.IndexedTitle;
import org.sybelia.htwebview.service.DownloadAPKService;

/** version.form → update dialog → DownloadAPKService → install. (Same version on a manual check: DrawerInfoTest.) */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends AppTestBase {
    /**
     * The rule gives each test its own empty folders and deletes them after the test, so replaced
     * backend files do not leak between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Serves a copy of the backend's data with one file replaced; call before startMain(). */
    static void serve(AppTestBase test, File dir, String path, String body) throws IOException {
        // The running backend is stopped before a replacement is started on the copied data.
        test.backend.stop();
        copy(new File("stubs/backend/data"), dir);
        Files.write(new File(dir, path).toPath(), body.getBytes("UTF-8"));
        test.backend = new BackendServer(dir);
        // ApiConfig.baseUrl is updated as well as the test's backend field, so that the app's
        // requests follow the new server.
        ApiConfig.baseUrl = test.backend.getBase();
    }

    /**
     * The copy is recursive: directories are created and walked, and files are copied one by one.
     * Files.copy fails if the target already exists, so the destination must start empty.
     */
    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File f : from.listFiles()) copy(f, new File(to, f.getName()));
        } else {
            Files.copy(from.toPath(), to.toPath());
        }
    }

    private static UpdateDialogFragment updateDialog(MainActivity activity) {
        // The dialog is found by the tag equal to its class name; null means it has not been shown
        // (yet).
        return (UpdateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(UpdateDialogFragment.class.getName());
    }

    @Test
    public void newerVersionOffersUpdateThatDownloadsAndInstalls() throws Exception {
        File dir = tmp.newFolder();
        // "{base}" in downUrl is expected to be replaced with the backend base, as the
        // download_url assertion below shows.
        serve(this, dir, "api/app/version.form", "{\"code\":200,\"body\":{\"versionCode\":2,"
                + "\"appName\":\"sybelia\",\"downUrl\":\"{base}/app/new.apk\",\"logs\":\"新功能\",\"isForce\":false}}");
        // 二进制文件须原样送达
        byte[] served = new byte[256];
        // The values 0 to 255 cover every byte value; the cast wraps 128 to 255 into negative
        // bytes, so any change to high bytes would show in the final comparison.
        for (int i = 0; i < served.length; i++) served[i] = (byte) i;
        // This file exists only in the temporary copy, so it must be written after serve() has
        // copied the data.
        Files.write(new File(dir, "app/new.apk").toPath(), served);
        final MainActivity activity = startMain();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return updateDialog(activity) != null;
            }
        });
        UpdateDialogFragment dialog = updateDialog(activity);
        // The dialog does not consume the back key, and with isForce false it is cancelable.
        assertFalse(dialog.onBackPressed());
        assertTrue(dialog.isCancelable());
        assertEquals("新功能", ((TextView) dialog.getView().findViewById(R.id.tv_msg)).getText().toString());
        dialog.getView().findViewById(R.id.btn_update_now).performClick();

        List<Intent> started = shadowOf(activity).getAllStartedServices();
        // The last started service is the one the button just started; earlier entries come from
        // the activity's start-up.
        Intent intent = started.get(started.size() - 1);
        assertEquals(DownloadAPKService.class.getName(), intent.getComponent().getClassName());
        assertEquals("sybelia", intent.getStringExtra("app_name"));
        assertEquals(backend.getBase() + "/app/new.apk", intent.getStringExtra("download_url"));

        // A service started through the shadow does not run by itself, so it is built from that
        // same intent and given one start command (flags 0, startId 1).
        Robolectric.buildService(DownloadAPKService.class, intent).create().startCommand(0, 1);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The APK is expected at download/<app_name>.apk in the external files directory, here
        // "sybelia.apk".
        File apk = new File(activity.getExternalFilesDir(null), "download/sybelia.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void forcedVersionFromPageCannotBePutOff() throws Exception {
        MainActivity activity = startMain();
        // Index 9 with the version JSON as its title is the event this test posts for a page-side
        // update check; isForce is true here.
        IndexedTitle title = new IndexedTitle(9);
        title.setTitle("{\"versionCode\":2,\"appName\":\"sybelia\",\"isForce\":true}");
        EventBus.getDefault().post(title);
        shadowOf(Looper.getMainLooper()).idle();
        UpdateDialogFragment dialog = updateDialog(activity);
        assertFalse(dialog.isCancelable());
        // A forced update disables "later" as well as making the dialog not cancelable.
        assertFalse(dialog.getView().findViewById(R.id.btn_update_later).isEnabled());

        // 没有版本信息的对话框：返回键与“以后再说”都能关闭
        UpdateDialogFragment empty = new UpdateDialogFragment();
        // The dialog gets no version JSON at all.
        empty.show(activity.getSupportFragmentManager(), "empty");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(empty.onBackPressed());
        empty.getView().findViewById(R.id.btn_update_later).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // isAdded is false once the "later" click has dismissed the dialog.
        assertFalse(empty.isAdded());
    }

    @Test
    public void garbledVersionAnswerShowsNoDialog() throws Exception {
        // 截断的 JSON，若被当作新版本会弹窗
        serve(this, tmp.newFolder(), "api/app/version.form", "{\"code\":200,\"body\":{\"versionCode\":2");
        final MainActivity activity = startMain();
        // contact.form 在 version.form 之后请求
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The test waits for the app name to become "Sybelia" because that text comes from
                // contact.form. Once it shows, the version answer has already been handled.
                return "Sybelia".equals(((TextView) activity.findViewById(R.id.nav_appname)).getText().toString());
            }
        });
        assertNull(updateDialog(activity));
    }
}
