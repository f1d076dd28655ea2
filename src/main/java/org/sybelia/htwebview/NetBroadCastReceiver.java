/*
 * Turns connectivity-change broadcasts into a FlagHolder event on the default EventBus. Broadcasts
 * with any other action are ignored.
 */
package org.sybelia.htwebview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.greenrobot.eventbus.EventBus;
import org.sybelia.htwebview.model.bean.FlagHolder;

public class NetBroadCastReceiver extends BroadcastReceiver {
    public NetBroadCastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Only the CONNECTED state of the network info carried in the broadcast posts true;
            // connecting, disconnected and every other state post false.
            if (NetworkInfo.State.CONNECTED == activeNetInfo.getState()){
                EventBus.getDefault().post(new FlagHolder(true));
            }else{
                EventBus.getDefault().post(new FlagHolder(false));
            }
        }
    }
}
