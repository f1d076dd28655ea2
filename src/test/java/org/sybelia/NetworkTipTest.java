/*
 * Tests how MainActivity shows and hides its no-network popup. broadcast() sends a
 * connectivity-style intent carrying a Wi-Fi NetworkInfo, and tipShown() searches every window the
 * activity has added for the tip text. A disconnect broadcast on its own shows nothing. The popup
 * first appears when the window gains focus with no active network. After that it follows connect
 * and disconnect broadcasts on CONNECTIVITY_ACTION, but not on the Wi-Fi state action.
 */
package org.sybelia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.sybelia.activity.MainActivity;

/** The no-network popup follows the connectivity broadcasts once a disconnect was seen. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTipTest extends AppTestBase {

    private static void broadcast(String action, boolean connected) {
        // The detailed state and the isConnected flag both follow the connected argument, and the
        // type is always Wi-Fi.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        // Idling runs the receivers before the caller makes its assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a window showing the no-network text is on screen. */
    private static boolean tipShown(Activity activity) {
        String content = activity.getString(R.string.tip_error_network_content);
        // A popup is its own window, not part of the activity's view tree, so the search goes over
        // the root views that the shadow window manager recorded.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            TextView tip = window.findViewById(R.id.tip_tv);
            // A null check is needed because windows without a tip_tv view are also in the list.
            if (tip != null && content.equals(tip.getText().toString())) return true;
        }
        return false;
    }

    @Test
    public void popupShowsWhileNetworkIsLost() throws Exception {
        MainActivity activity = startMain();
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION, false);
        // The popup stays hidden because no disconnect had been seen while the window had focus.
        assertFalse(tipShown(activity));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With the active network removed, gaining focus is expected to show the popup.
        activity.onWindowFocusChanged(true);
        assertTrue(tipShown(activity));

        broadcast(ConnectivityManager.CONNECTIVITY_ACTION, true);
        assertFalse(tipShown(activity));
        // A Wi-Fi state broadcast marked disconnected still shows nothing; only
        // CONNECTIVITY_ACTION is expected to bring the popup back.
        broadcast(WifiManager.WIFI_STATE_CHANGED_ACTION, false);
        assertFalse(tipShown(activity));
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION, false);
        assertTrue(tipShown(activity));
    }
}
