/*
 * Registers a broadcast receiver for storage media events as soon as it is constructed, and passes
 * unmount, mount and scanner-finished events on to listeners held through weak references. The
 * receiver copies the listener list under listenersLock and then calls the listeners outside the
 * lock, so a callback can add listeners without changing the loop in progress. Other registered
 * actions are only logged. release unregisters the receiver; the context stays strongly referenced
 * until then.
 */
package com.tencent.qvrplay.component.fastscanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SDCardMonitor {

    /**
     * The path callbacks receive the path of the intent's data URI.
     */
    public interface ISDCardMonitor {
        void onSDCardMounted(String path);

        void onSDCardInvalid(String path);

        void onSDCardScannerFinished();
    }

    private static final String UNSHARED_ACTION = "android.intent.action.MEDIA_UNSHARED";
    private static final String TAG = "SDCardMonitor";
    private Context context;
    /**
     * A listener with no other strong reference can be collected and is then silently skipped, so
     * callers must keep their own reference. This stays null until the first addListener call.
     */
    private List<WeakReference<ISDCardMonitor>> listeners;
    private Object listenersLock = new Object();
    private SDCardBroadcastReceiver receiver;

    public class SDCardBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "SDCardBroadcastReceiver onReceive action=" + action + ",dir: "
                    + intent.getData().getPath());
            List<WeakReference<ISDCardMonitor>> listeners;
            synchronized (listenersLock) {
                if (SDCardMonitor.this.listeners == null) {
                    // If no listener was ever added, the event is dropped.
                    return;
                }
                listeners = new ArrayList<>();
                listeners.addAll(SDCardMonitor.this.listeners);
            }

            // Actions such as MEDIA_REMOVED or BAD_REMOVAL match none of these branches and reach
            // no listener.
            if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                for (WeakReference<ISDCardMonitor> l : listeners) {
                    ISDCardMonitor listener = l.get();
                    if (listener != null) {
                        Log.d(TAG, "SDCardBroadcastReceiver onSDCardInvalid l=" + listener);
                        listener.onSDCardInvalid(intent.getData().getPath());
                    }
                }
            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                for (WeakReference<ISDCardMonitor> l : listeners) {
                    ISDCardMonitor listener = l.get();
                    if (listener != null) {
                        Log.d(TAG, "SDCardBroadcastReceiver onSDCardMounted l=" + listener);
                        listener.onSDCardMounted(intent.getData().getPath());
                    }
                }
            } else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
                for (WeakReference<ISDCardMonitor> l : listeners) {
                    ISDCardMonitor listener = l.get();
                    if (listener != null) {
                        Log.d(TAG, "SDCardBroadcastReceiver onSDCardScannerFinished l=" + listener);
                        listener.onSDCardScannerFinished();
                    }
                }
            }

        }
    }

    public SDCardMonitor(Context context) {
        this.context = context;
        registerMediaReceiver();
    }

    public void registerMediaReceiver() {
        Log.d(TAG, "init");
        receiver = new SDCardBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_CHECKING);
        filter.addAction(Intent.ACTION_MEDIA_NOFS);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        filter.addAction(UNSHARED_ACTION);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // With a data scheme set, only intents carrying a file: URI match, which is why onReceive
        // can read getData().getPath().
        filter.addDataScheme("file");
        context.registerReceiver(receiver, filter);
    }

    /**
     * Unregisters the receiver and prunes entries whose listener has been collected; live
     * listeners stay in the list.
     */
    public void release() {
        Log.d(TAG, "release");
        // Clearing the field makes a second release call skip unregisterReceiver.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        synchronized (listenersLock) {
            if (listeners != null) {
                for (Iterator<WeakReference<ISDCardMonitor>> iterator = listeners
                        .iterator(); iterator.hasNext(); ) {
                    WeakReference<ISDCardMonitor> wl = iterator.next();
                    if (wl != null && wl.get() == null) {
                        iterator.remove();
                    }
                }
            }
        }

    }

    public void addListener(ISDCardMonitor l) {
        if (l == null) {
            Log.w(TAG, "addListener l = null");
            return;
        }
        synchronized (listenersLock) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }

            // Nothing checks for duplicates, so a listener added twice receives each event twice.
            listeners.add(new WeakReference<>(l));
            Log.d(TAG, "addListener l=" + l);
        }

    }

}
