/*
 * Keeps a set of connectivity listeners, held only through weak references, and passes APN events
 * on to them. startMonitoring registers a NetworkMonitorReceiver for connectivity broadcasts on
 * the application context. Listeners sit in a lock-free queue of WeakReferences that share one
 * ReferenceQueue. addListener first purges entries the collector has cleared, and each notify
 * method walks the queue and skips any reference that now reads null. A listener referenced
 * nowhere else can therefore disappear without removeListener ever being called.
 */
package com.tencent.qvrplay.model.manager;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.ui.receiver.NetworkMonitorReceiver;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

@SuppressWarnings("unused")
public class NetworkMonitor {
    /**
     * The garbage collector enqueues a listener's reference here once it clears it, and
     * addListener drains this queue to prune listeners.
     */
    protected ReferenceQueue<ConnectivityChangeListener> referenceQueue = new ReferenceQueue<>();
    /**
     * Iteration over this queue is weakly consistent, so listeners can be added or removed while a
     * notify loop runs without a ConcurrentModificationException.
     */
    protected ConcurrentLinkedQueue<WeakReference<ConnectivityChangeListener>> listeners =
            new ConcurrentLinkedQueue<>();
    private Context appContext;
    private NetworkMonitorReceiver receiver = new NetworkMonitorReceiver();


    protected NetworkMonitor() {
    }


    protected void addListener(ConnectivityChangeListener listener) {
        if (listener != null) {
            // drop references whose listeners have already been garbage collected
            Reference<? extends ConnectivityChangeListener> reference = null;
            do {
                reference = referenceQueue.poll();
                if (reference != null) {
                    // WeakReference keeps Object identity equality, so this removes exactly the
                    // cleared entry and no other.
                    listeners.remove(reference);
                }
            } while (reference != null);
            Iterator<WeakReference<ConnectivityChangeListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<ConnectivityChangeListener> next = iterator.next();
                // The comparison is by identity: adding the same object twice keeps one entry,
                // while an equal but distinct object gets its own entry.
                if (next.get() == listener) {
                    return;
                }
            }
            // Registering with referenceQueue is what lets a later addListener find and drop this
            // entry once the listener has been collected.
            WeakReference<ConnectivityChangeListener> reference1 = new WeakReference<>(listener,
                    referenceQueue);
            listeners.add(reference1);
        }
    }


    protected void removeListener(ConnectivityChangeListener listener) {
        if (listener != null) {
            Iterator<WeakReference<ConnectivityChangeListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<ConnectivityChangeListener> next = iterator.next();
                // Only the first match is removed; entries whose get() already returns null stay
                // until addListener's purge.
                if (next.get() == listener) {
                    listeners.remove(next);
                    break;
                }
            }
        }
    }


    protected void startMonitoring(Context context) {
        // The application context is stored and used for registration, so the receiver is bound to
        // the application rather than to the caller's component.
        appContext = context.getApplicationContext();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        appContext.registerReceiver(receiver, intentFilter);
    }


    protected void notifyApnConnected(APN currentApn) {
        for (WeakReference<ConnectivityChangeListener> reference : listeners) {
            ConnectivityChangeListener listener = reference.get();
            if (listener != null) {
                try {
                    listener.onApnConnected(currentApn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    protected void notifyApnDisconnected(APN lastApn) {
        for (WeakReference<ConnectivityChangeListener> reference : listeners) {
            ConnectivityChangeListener listener = reference.get();
            if (listener != null) {
                // Unlike notifyApnConnected, an exception thrown here propagates, and listeners
                // later in the queue are not called.
                listener.onApnDisconnected(lastApn);
            }
        }
    }


    protected void notifyApnSwitched(APN lastApn, APN currentApn) {
        for (WeakReference<ConnectivityChangeListener> reference : listeners) {
            ConnectivityChangeListener listener = reference.get();
            if (listener != null) {
                listener.onApnSwitched(lastApn, currentApn);
            }
        }
    }


    public interface ConnectivityChangeListener {
        void onApnConnected(APN apn);

        void onApnSwitched(APN lastApn, APN currentApn);

        void onApnDisconnected(APN apn);
    }
}
