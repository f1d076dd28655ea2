/*
 * Exercises downloads started by posting a DownloadEvent on EventBus, the download manager's two
 * tabs, and GuideDownloadService's guide images. Files come from the stubbed backend or a
 * MockWebServer whose queued responses are used in order of the requests made. The helpers drive
 * the main looper in 20 ms frames, open the manager on a tab, find rows and dialogs, and poll the
 * download library's task state, log tags or files until a step is done.
 */
package org.sybelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.sybelia.activity.MainActivity;
import org.sybelia.common.UrlHelper;
import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.model.bean.DownloadEvent;
import org.sybelia.htwebview.util.FileUtils;
import org.sybelia.service.GuideDownloadService;

/** Downloads, the download manager, and the guide images. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppTestBase {

    @Test
    public void offWifiDownloadThenDownloadedTabEditsOpensDeletes() throws Exception {
        MainActivity activity = startMain();
        String url = backend.getBase() + "/guide/1.png";
        EventBus.getDefault().post(new DownloadEvent("d", url));
        // The connection is not Wi-Fi here, so the event brings up the network tip dialog, found
        // by its tag, the tip's own string; after its cancel button the download still completes,
        // as waitTask shows.
        dialog(activity, R.string.text_download_network_tip).getDialog().findViewById(R.id.dialog_cancel).performClick();
        waitTask(url, 5);
        // The saved name is the event's first field followed by the URL's file name: "d" and
        // "1.png" give d1.png.
        File file = new File(FileUtils.getDownloadDirectory(activity), "d1.png");
        // The stub file's length is the expected size, so a partial write would fail here.
        assertEquals(new File("stubs/backend/data/guide/1.png").length(), file.length());

        // Tab 1 lists finished downloads; lastRow picks the newest.
        RecyclerView list = list(activity, 1);
        View row = lastRow(list);
        CheckBox check = row.findViewById(R.id.check_bt);
        View screen = activity.getWindow().getDecorView();
        // Counter 1 edit, 3 select all, 4 select none
        click(screen, R.id.action_right);
        assertEquals(View.VISIBLE, check.getVisibility());
        click(screen, R.id.ope_select);
        assertTrue(check.isChecked());
        click(screen, R.id.ope_select);
        assertFalse(check.isChecked());
        // 0 normal: a tap opens the video
        click(screen, R.id.action_right);
        assertEquals(View.GONE, check.getVisibility());
        row.performClick();
        // In normal mode a tap starts an activity whose data path is the downloaded file.
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(file, new File(video.getData().getPath()));
        // 5 delete the selected
        click(screen, R.id.action_right);
        click(screen, R.id.ope_select);
        click(screen, R.id.ope_delete);
        // The empty-state view is a sibling of the list, reached through the list's parent; it
        // shows once the deletion has finished, hence the wait.
        final View noData = ((View) list.getParent()).findViewById(R.id.not_data);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return noData.getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(file.exists());
    }

    @Test
    public void downloadedTabDeletesOnlyTheCheckedVideo() throws Exception {
        // For each name two responses are queued, an empty one and one with body "not a video", so
        // each download uses two.
        MockWebServer server = new MockWebServer();
        MainActivity activity = startMain();
        wifi(activity);
        final File dir = new File(FileUtils.getDownloadDirectory(activity));
        // a damaged video: its length can't be read
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(new File(dir, "ka.mp4").getPath()), new RuntimeException("setDataSource failed"));
        for (String name : new String[]{"a", "b"}) {
            server.enqueue(new MockResponse());
            server.enqueue(new MockResponse().setBody("not a video"));
            String url = server.url("/" + name + ".mp4").toString();
            EventBus.getDefault().post(new DownloadEvent("k", url));
            waitTask(url, 5);
        }
        RecyclerView list = list(activity, 1);
        View screen = activity.getWindow().getDecorView();
        click(screen, R.id.action_right);
        // Rows are found by their title rather than by position.
        View a = row(list, "ka.mp4"), b = row(list, "kb.mp4");
        b.findViewById(R.id.check_bt).performClick();
        // a's row rebound to b, as the list recycles rows: a stays unchecked
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(a), list.getChildAdapterPosition(b));
        // After the rebinding, the delete must remove only the item whose box was checked, b.
        click(screen, R.id.ope_delete);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !new File(dir, "kb.mp4").exists();
            }
        });
        // One more frame lets any further work from the delete run before checking that ka.mp4 is
        // still there.
        frame();
        assertTrue(new File(dir, "ka.mp4").exists());
        server.shutdown();
    }

    @Test
    public void onWifiDownloadingTabPausesAndResumes() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse());
        for (int i = 0; i < 2; i++) {
            // Each body is 65536 NUL chars sent 1024 bytes every 50 ms, so about 64 × 50 ms = 3.2
            // s per copy, long enough for the row to be paused mid-transfer; two copies are
            // queued.
            server.enqueue(new MockResponse().setBody(new String(new char[65536])).throttleBody(1024, 50, TimeUnit.MILLISECONDS));
        }
        String url = server.url("/v.bin").toString();
        MainActivity activity = startMain();
        wifi(activity);
        EventBus.getDefault().post(new DownloadEvent("s", url));
        // Waits for state 4 before the row is inspected and paused.
        waitTask(url, 4);
        View row = lastRow(list(activity, 0));
        assertEquals("sv.bin", text(row, R.id.video_name));
        // 65536 bytes / 1024 = 64.00KB, the total shown after the slash.
        assertTrue(text(row, R.id.video_size).endsWith("/64.00KB"));
        assertEquals(activity.getString(R.string.text_download_pause), text(row, R.id.video_state));
        // Each tap on the state label flips it between the pause and the start text.
        click(row, R.id.video_state);
        assertEquals(activity.getString(R.string.text_download_start), text(row, R.id.video_state));
        click(row, R.id.video_state);
        // After resuming, the task reaches state 5, the state the finished downloads in the other
        // tests wait for.
        waitTask(url, 5);
        server.shutdown();
        // harmless mistake: empty URL
        EventBus.getDefault().post(new DownloadEvent("e", ""));
        assertTrue(dialog(activity, R.string.text_download_url_error).getShowsDialog());
        // the screen is rebuilt, as on rotation: the dialog, whose buttons can't be kept, closes
        controller.recreate();
        // The lookup is made in the rebuilt activity from controller.get(), not the old one.
        assertNull(dialog(controller.get(), R.string.text_download_url_error));
    }

    @Test
    public void guideImagesDownloadOnlyForNewerVersion() throws Exception {
        MockWebServer server = new MockWebServer();
        // Config body with a %d slot for the guide version and one image URL on the same server.
        String config = "{\"guide\":{\"version\":%d,\"imgList\":[\"" + server.url("/g.png") + "\"]}}";
        server.enqueue(new MockResponse().setBody(String.format(config, 1)));
        server.enqueue(new MockResponse().setBody(String.format(config, 2)));
        server.enqueue(new MockResponse().setBody("image"));
        // The four responses are used in order: config v1, config v2, the 5-byte image body,
        // config v2 again.
        server.enqueue(new MockResponse().setBody(String.format(config, 2)));
        UrlHelper.setBaseUrl("http://127.0.0.1:" + server.getPort());
        // The stored version 1 equals the first config's, so the first start fetches only the
        // config.
        HTApp.getShared("CONFIGURE_DATA").put("guider_version", 1);
        // equal version: only the config is fetched
        Robolectric.buildService(GuideDownloadService.class).create().startCommand(0, 1);
        // takeRequest blocks until the first request and checks it went to the config path.
        assertEquals("/app/hktbkt/get_splash.vm", server.takeRequest().getPath());
        waitForLog("引导图");
        Robolectric.buildService(GuideDownloadService.class).create().startCommand(0, 2);
        waitForLog("下载成功");
        // 5 is the length of the body "image".
        assertEquals(5, new File(FileUtils.getDownloadDirectory(RuntimeEnvironment.getApplication()), "g.png").length());
        // the version is kept: the next start fetches only the config
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return HTApp.getShared("CONFIGURE_DATA").get("guider_version", 0).equals(2);
            }
        });
        Robolectric.buildService(GuideDownloadService.class).create().startCommand(0, 3);
        // Four requests have come by now: one was taken above, and these three are config v2, the
        // image and the third start's config v2; no fifth request within a second shows no image
        // was fetched again.
        for (int i = 0; i < 3; i++) server.takeRequest();
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
        server.shutdown();
    }

    private static void wifi(MainActivity activity) {
        // Marks the active network as Wi-Fi so downloads begin without the tip dialog seen off
        // Wi-Fi.
        shadowOf(((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()).setConnectionType(ConnectivityManager.TYPE_WIFI);
    }

    /** The row showing the given file name. */
    private static View row(RecyclerView list, String name) {
        // Only attached children are searched, so a row scrolled out of view gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.title_tv))) return list.getChildAt(i);
        }
        return null;
    }

    private static DialogFragment dialog(MainActivity activity, int text) {
        // A frame first lets a just-requested dialog's fragment commit run; the dialog is tagged
        // with its message string.
        frame();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.getString(text));
    }

    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        frame();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void frame() {
        // idleFor advances the main looper's clock by 20 ms and runs what falls due, unlike idle,
        // which runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
    }

    /** Waits for a log line under the tag. */
    private static void waitForLog(final String tag) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowLog.getLogsForTag(tag).isEmpty();
            }
        });
    }

    /** Task state as BaseActivity reads it from the download library. */
    private static void waitTask(final String url, final int state) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The condition stays false until the lookup gives a non-null result whose state
                // equals the number asked for.
                return org.a.a.i.a(url) != null && org.a.a.i.a(url).e() == state;
            }
        });
    }

    /** Opens the download manager from the drawer on the given tab. */
    private static RecyclerView list(MainActivity activity, int page) {
        // Selecting the drawer item opens the manager; a frame after it and after the page switch
        // lets the fragments lay out before the list is read.
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_manage));
        frame();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(page);
        frame();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.recycler_view);
    }

    /** The newest task's row, the last one. */
    private static View lastRow(RecyclerView list) {
        // Scrolling to the last position makes its row laid out, and after a frame it is the last
        // attached child.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        frame();
        return list.getChildAt(list.getChildCount() - 1);
    }
}
