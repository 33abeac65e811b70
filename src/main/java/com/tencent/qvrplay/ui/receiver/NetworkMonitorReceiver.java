package com.tencent.qvrplay.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qvrplay.model.manager.SystemEventManager;

/**
 * Registered at run time by NetworkMonitor for CONNECTIVITY_ACTION; hands the network that is
 * now active (else the one the broadcast names) to SystemEventManager.
 */
public class NetworkMonitorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null) {
            info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        }
        SystemEventManager.getInstance().onNetworkChanged(info);
    }
}
