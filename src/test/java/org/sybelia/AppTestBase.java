package org.sybelia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.concurrent.Callable;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.sybelia.activity.MainActivity;
import org.sybelia.common.UrlHelper;

/** Starts the backend stand-in from stubs/ and MainActivity as the app joins them. */
public abstract class AppTestBase {
    protected BackendServer backend;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer(new File("stubs/backend/data"));
        ApiConfig.baseUrl = backend.getBase();
        UrlHelper.baseUrl = null;
    }

    @After
    public void stopAll() {
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    /** Opens MainActivity and waits until the home page from the backend is loaded. */
    protected MainActivity startMain() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                String url = lastLoadedUrl(activity);
                return url != null && url.startsWith(backend.getBase());
            }
        });
        return activity;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on okhttp's threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    /** The system web view that the X5 stand-in hands every call on to. */
    protected static android.webkit.WebView systemWebView(Activity activity) {
        return (android.webkit.WebView) ((ViewGroup) activity.findViewById(R.id.kt_web_view)).getChildAt(0);
    }

    protected static String lastLoadedUrl(Activity activity) {
        return shadowOf(systemWebView(activity)).getLastLoadedUrl();
    }

    /** Text of the latest ToastUtils toast (a custom view). */
    protected static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_tv)).getText().toString();
    }
}
