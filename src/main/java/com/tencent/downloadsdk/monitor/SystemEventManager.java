/*
 * Serves as the single entry point for system events. It owns one network monitor, one storage
 * monitor and one memory manager, forwards listener registration to them, and turns incoming
 * events into their notify calls. register must run before network and storage broadcasts can be
 * received. onNetworkStateChanged picks which connectivity callback fires by comparing the APN
 * before and after a refresh.
 */
package com.tencent.downloadsdk.monitor;

import android.content.Context;
import android.net.NetworkInfo;

import com.tencent.qvrplay.component.net.APN;
import com.tencent.downloadsdk.utils.NetworkUtil;

public class SystemEventManager {

    private static SystemEventManager instance = null;

    private NetworkMonitor networkMonitor;
    private SdCardMonitor sdCardMonitor;
    private MemoryWarningManager memoryWarningManager;

    private SystemEventManager() {
        networkMonitor = new NetworkMonitor();
        sdCardMonitor = new SdCardMonitor();
        memoryWarningManager = new MemoryWarningManager();
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized SystemEventManager getInstance() {
        if (instance == null) {
            instance = new SystemEventManager();
        }
        return instance;
    }

    public void register(Context context) {
        networkMonitor.register(context);
        sdCardMonitor.register(context);
    }

    public void onNetworkStateChanged(NetworkInfo info) {
        if (info == null) {
            return;
        }

        // compare the APN before and after refreshing the network state
        APN current = NetworkUtil.getApn();
        NetworkUtil.refreshNetworkInfo();
        APN now = NetworkUtil.getApn();

        // For example, NO_NETWORK before and any other APN after fires onConnected, and the
        // reverse fires onDisconnected. Two different APNs, neither of them NO_NETWORK, fire
        // onNetworkChanged. An unchanged APN fires nothing.
        if (current != now) {
            if (current == APN.NO_NETWORK) {
                networkMonitor.notifyConnected(now);
            } else if (now == APN.NO_NETWORK) {
                networkMonitor.notifyDisconnected(current);
            } else {
                networkMonitor.notifyNetworkChanged(current, now);
            }
        }
    }

    public void addMemoryListener(MemoryWarningManager.MemoryListener listener) {
        memoryWarningManager.addListener(listener);
    }

    public void addNetworkListener(
            NetworkMonitor.ConnectivityChangeListener listener) {
        networkMonitor.addListener(listener);
    }

    public void addSdCardListener(SdCardMonitor.OnSdCardStateChangedListener listener) {
        sdCardMonitor.addListener(listener);
    }

    public void setSdCardMounted(boolean mounted) {
        if (mounted) {
            sdCardMonitor.notifyMounted();
        } else {
            sdCardMonitor.notifyUnmounted();
        }
    }

    /**
     * Listeners run first so they can release memory; System.gc() then only requests a collection,
     * which the runtime may ignore.
     */
    public void trimMemory() {
        memoryWarningManager.notifyLowMemory();
        System.gc();
    }

    public void removeMemoryListener(MemoryWarningManager.MemoryListener listener) {
        memoryWarningManager.removeListener(listener);
    }

    public void removeNetworkListener(
            NetworkMonitor.ConnectivityChangeListener listener) {
        networkMonitor.removeListener(listener);
    }

    public void removeSdCardListener(SdCardMonitor.OnSdCardStateChangedListener listener) {
        sdCardMonitor.removeListener(listener);
    }

    public void notifySdCardRemoved() {
        sdCardMonitor.notifyRemoved();
    }

}
