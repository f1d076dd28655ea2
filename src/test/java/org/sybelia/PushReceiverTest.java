/*
 * Sends JPush intents through the application's broadcast path so that the receivers declared in
 * the manifest handle them. The tests then inspect what the receivers did. Opened notifications
 * should start MainActivity on a URL taken from the JSON extra. Custom messages should be re-sent
 * as local broadcasts. A failed alias registration should be retried once a minute has passed.
 * send() idles the main looper after each broadcast so the receivers have finished before the
 * assertions.
 */
package org.sybelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.sybelia.activity.MainActivity;

/** JPush broadcasts reach the manifest's receivers (JPushReceiver, JPushMsgReceiver). */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openedNotificationStartsMainWithItsPage() {
        // The relative url in the extra is expected to be made absolute on the backend base.
        send(opened("{\"url\":\"/h5/page.vm\"}"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The activity is started from a receiver, which is not an Activity context, so Android
        // requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(backend.getBase() + "/h5/page.vm", started.getStringExtra("url"));
    }

    @Test
    public void openedNotificationReachesTheRunningMain() throws Exception {
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0);
        // The test checks singleTask first because the next step relies on it. A running
        // MainActivity gets the intent through onNewIntent and is not launched again.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        MainActivity activity = startMain();
        send(opened("{\"url\":\"/h5/run/notice.vm?id=3\"}"));
        // Robolectric does not route a started intent to a running instance, so the test hands it
        // over to onNewIntent itself.
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        assertEquals(backend.getBase() + "/h5/run/notice.vm?id=3", lastLoadedUrl(activity));
    }

    @Test
    public void extraWithoutUrlOpensDefaultPageAndMalformedOneNothing() {
        // An empty extra and JSON without a url both fall back to the home page (base +
        // "/dist/#"), while text that is not JSON starts nothing.
        send(opened(""));
        assertEquals(backend.getBase() + "/dist/#", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        send(opened("{\"id\":1}"));
        assertEquals(backend.getBase() + "/dist/#", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        send(opened("not json"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void customMessageIsForwardedAsLocalBroadcast() {
        final List<Intent> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(app);
        // The receiver is registered on LocalBroadcastManager, so it only sees the forwarded
        // broadcast and not the original system broadcast.
        manager.registerReceiver(receiver, new IntentFilter("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION"));
        send(message("{\"k\":\"v\"}"));
        // A message whose extras are "{}" is expected to be forwarded without any "extras" field,
        // as asserted on received.get(1).
        send(message("{}"));
        manager.unregisterReceiver(receiver);

        // The message text comes from EXTRA_MESSAGE, which message() always sets to "hi".
        assertEquals("hi", received.get(0).getStringExtra("message"));
        assertEquals("{\"k\":\"v\"}", received.get(0).getStringExtra("extras"));
        assertFalse(received.get(1).hasExtra("extras"));
    }

    @Test
    public void failedAliasRetriesAfterAMinuteAndTagSuccessToasts() {
        // The test's own broadcast counts as the first recorded broadcast intent, so the size
        // checks below count from 1.
        Intent failed = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").putExtra("op", "alias").putExtra("alias", "u1").putExtra("code", 6002);
        send(failed);
        // At 59 seconds the retry is not yet due, so only the original broadcast is recorded.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        // 一分钟后重试，重试成功（code 0）后不再重试
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        // The retry re-sends the same alias that failed.
        assertEquals("u1", sent.get(1).getStringExtra("alias"));

        send(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").putExtra("op", "tags").putExtra("code", 0));
        assertEquals("设置标签成功", latestToastText());
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The extra is passed through as it stands, so the tests can feed it empty, malformed or valid
     * JSON.
     */
    private static Intent opened(String extra) {
        return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra);
    }

    private static Intent message(String extra) {
        return new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "hi").putExtra(JPushInterface.EXTRA_EXTRA, extra);
    }
}
