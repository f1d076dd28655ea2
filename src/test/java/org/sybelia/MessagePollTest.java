/*
 * Tests the message poll that PushService runs on the main looper. Each test stores a user token,
 * creates the service and moves the looper clock forward so that polls run. The tests then check
 * the notifications posted through NotificationManager. The first test covers a missing network,
 * then a new message whose notification opens MainActivity on the message page. The second covers
 * server errors, which should give one notice in total, and a cleared token, which should make the
 * service stop itself.
 */
package org.sybelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.sybelia.activity.MainActivity;
import org.sybelia.common.UrlHelper;
import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.util.SharedPrefsHelper;
import org.sybelia.service.PushService;

/** PushService's message poll. */
@RunWith(RobolectricTestRunner.class)
public class MessagePollTest extends AppTestBase {
    /**
     * The Robolectric application, shared by the helpers below and by both tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of this manager records every notification by id, so notification() can
     * look them up after the fact.
     */
    private final NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void offlineNoticeThenNewMessageOpensMessagePage() throws Exception {
        // The poll needs a stored token; the second test clears it to show that without one the
        // service stops.
        HTApp.getShared("app_user_configure").put("token", "token-1");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so that it can be restored after the offline poll.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the shadow reports being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Only create() is called, with no startCommand; the test expects onCreate to be enough to
        // schedule the polls on the main looper.
        Robolectric.buildService(PushService.class).create();
        poll();
        // While offline, the expected notice has id 0 and carries the network error string as its
        // title.
        assertEquals(app.getString(R.string.tip_error_network), notification(0).extras.getString(Notification.EXTRA_TITLE));
        shadowOf(cm).setActiveNetworkInfo(online);
        poll();
        // Once the network is restored, the new-message notification (id 999) is posted later, so
        // the test waits for it instead of asserting right away.
        waitForNotification(999);
        assertEquals("您有一份新作业", notification(999).extras.getString(Notification.EXTRA_TEXT));
        // The shadow of the PendingIntent returns the Intent it wraps, so the click target can be
        // checked without sending it.
        Intent click = shadowOf(notification(999).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), click.getComponent().getClassName());
        assertEquals(UrlHelper.getMessageReceiverUrl(), click.getStringExtra("url"));
    }

    @Test
    public void failedPollNotifiesOnceAndNoTokenStops() throws Exception {
        HTApp.getShared("app_user_configure").put("token", "token-1");
        // The queue holds two responses, served in order: a 500 for the first poll and a truncated
        // JSON body for the second.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{"));
        // This points every UrlHelper URL at the mock server, so the service's requests reach the
        // queued responses.
        UrlHelper.setBaseUrl(server.url("").toString());
        PushService service = Robolectric.buildService(PushService.class).create().get();
        poll();
        // The 500 answer should post the failure notice with id 1.
        waitForNotification(1);
        // dismissed; no second notice, for a garbled answer or no server
        notes.cancel(1);
        poll();
        // With the server shut down, the third poll has nothing to connect to.
        server.shutdown();
        poll();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // onCreate's line and one per failure
                return ShadowLog.getLogsForTag("PushService").size() == 4;
            }
        });
        // Notice 1 was cancelled above and has not come back, so neither the garbled answer nor
        // the missing server posted it again.
        assertNull(notification(1));
        // This removes the token, so the next poll has none and should make the service call
        // stopSelf.
        SharedPrefsHelper.clearUserInfo();
        poll();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private Notification notification(int id) {
        return shadowOf(notes).getNotification(id);
    }

    private void waitForNotification(final int id) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return notification(id) != null;
            }
        });
    }

    /**
     * This moves the main looper's virtual clock five seconds ahead and runs every task that falls
     * due in that span. A delayed poll only fires because of this.
     */
    private static void poll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
