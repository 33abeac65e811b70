/*
 * Tracks connectivity-change listeners through weak references and registers a broadcast receiver
 * for connectivity changes on the application context. SystemEventManager drives its three notify
 * methods after comparing network state. Each notify method walks the listener queue and skips
 * entries whose listener has been collected. Listeners are not kept alive here, so a caller must
 * hold its own reference for as long as it wants callbacks.
 */
package com.tencent.downloadsdk.monitor;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tencent.qvrplay.component.net.APN;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NetworkMonitor {

    public static interface ConnectivityChangeListener {
        public void onConnected(APN now);

        public void onNetworkChanged(APN last, APN now);

        public void onDisconnected(APN last);
    }

    private Context context;
    private NetworkMonitorReceiver receiver;

    /**
     * Receives each WeakReference created by addListener once its listener is collected, so
     * addListener can drop the stale entries.
     */
    protected ReferenceQueue<ConnectivityChangeListener> referenceQueue = new ReferenceQueue<ConnectivityChangeListener>();
    protected ConcurrentLinkedQueue<WeakReference<ConnectivityChangeListener>> listeners = new ConcurrentLinkedQueue<WeakReference<ConnectivityChangeListener>>();

    protected NetworkMonitor() {
        receiver = new NetworkMonitorReceiver();
    }

    /**
     * Uses the application context rather than the one passed in, so the registration is not tied
     * to the lifetime of a shorter-lived component.
     */
    protected void register(Context context) {
        this.context = context.getApplicationContext();
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);

        this.context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Callbacks run on the calling thread with no exception handling, so an exception from one
     * listener propagates and the later listeners are not called.
     */
    protected void notifyConnected(APN now) {
        for (WeakReference<ConnectivityChangeListener> ref : listeners) {
            ConnectivityChangeListener listener = ref.get();
            if (listener == null) {
                continue;
            }
            listener.onConnected(now);
        }
    }

    protected void notifyDisconnected(APN last) {
        for (WeakReference<ConnectivityChangeListener> ref : listeners) {
            ConnectivityChangeListener listener = ref.get();
            if (listener == null) {
                continue;
            }
            listener.onDisconnected(last);
        }
    }

    protected void notifyNetworkChanged(APN last, APN now) {
        for (WeakReference<ConnectivityChangeListener> ref : listeners) {
            ConnectivityChangeListener listener = ref.get();
            if (listener == null) {
                continue;
            }
            listener.onNetworkChanged(last, now);
        }
    }

    protected void addListener(ConnectivityChangeListener listener) {
        if (listener == null) {
            return;
        }

        // Drains references the collector has cleared, so dead entries do not pile up in the
        // listener queue.
        for (Reference<? extends ConnectivityChangeListener> deadRef = referenceQueue
                .poll(); deadRef != null; deadRef = referenceQueue.poll()) {
            listeners.remove(deadRef);
        }

        // The identity check makes a repeated add of the same listener a no-op.
        for (WeakReference<ConnectivityChangeListener> ref : listeners) {
            if (ref.get() == listener) {
                return;
            }
        }

        WeakReference<ConnectivityChangeListener> ref = new WeakReference<ConnectivityChangeListener>(
                listener, referenceQueue);

        listeners.add(ref);
    }

    protected void removeListener(ConnectivityChangeListener listener) {
        if (listener == null) {
            return;
        }

        // Removes only the first matching entry, which is enough because addListener skips a
        // listener that is already present.
        for (WeakReference<ConnectivityChangeListener> ref : listeners) {
            if (ref.get() == listener) {
                listeners.remove(ref);
                return;
            }
        }
    }
}
