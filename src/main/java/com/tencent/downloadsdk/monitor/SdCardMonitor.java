/*
 * Tracks storage-state listeners through weak references and registers a broadcast receiver for
 * the media mount, unmount, eject and removal actions. SystemEventManager invokes the notify
 * methods, and each one walks the queue, calling only listeners that are still alive. Collected
 * entries are pruned lazily on the next addListener. Callers must keep a strong reference to any
 * listener they want notified.
 */
package com.tencent.downloadsdk.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SdCardMonitor
{
    public static interface OnSdCardStateChangedListener
    {
        public void onMounted();

        public void onUnmounted();

        public void onRemoved();
    }

    protected ReferenceQueue<OnSdCardStateChangedListener> referenceQueue = new ReferenceQueue<OnSdCardStateChangedListener>();
    protected ConcurrentLinkedQueue<WeakReference<OnSdCardStateChangedListener>> listeners = new ConcurrentLinkedQueue<WeakReference<OnSdCardStateChangedListener>>();

    private SdCardEventReceiver receiver;

    protected SdCardMonitor() {
        receiver = new SdCardEventReceiver();
    }

    /**
     * Reached through SystemEventManager.notifySdCardRemoved. Like the other notify methods, it
     * does not catch listener exceptions, so a throwing listener stops delivery to the listeners
     * after it.
     */
    protected void notifyRemoved() {
        for (WeakReference<OnSdCardStateChangedListener> ref : listeners) {
            OnSdCardStateChangedListener listener = ref.get();
            if (listener == null) {
                continue;
            }
            listener.onRemoved();
        }
    }

    protected void notifyUnmounted() {
        for (WeakReference<OnSdCardStateChangedListener> ref : listeners) {
            OnSdCardStateChangedListener listener = ref.get();
            if (listener == null) {
                continue;
            }
            listener.onUnmounted();
        }
    }

    protected void notifyMounted() {
        for (WeakReference<OnSdCardStateChangedListener> ref : listeners) {
            OnSdCardStateChangedListener listener = ref.get();
            if (listener == null) {
                continue;
            }
            listener.onMounted();
        }
    }

    /**
     * Registers the receiver created in the constructor on the application context; the context
     * itself is not stored.
     */
    protected void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file: URI as their data, and an intent filter without a
        // matching data scheme does not match intents that carry data. Without this line, none of
        // these actions would be received.
        intentFilter.addDataScheme("file");

        context.getApplicationContext().registerReceiver(receiver,
                intentFilter);
    }

    protected void addListener(OnSdCardStateChangedListener listener) {
        if (listener == null) {
            return;
        }

        // Removes entries whose listener has already been collected, using the queue the
        // references were created with.
        for (Reference<? extends OnSdCardStateChangedListener> deadRef = referenceQueue
                .poll(); deadRef != null; deadRef = referenceQueue.poll()) {
            listeners.remove(deadRef);
        }

        // A listener that is already present, by identity, is not added a second time.
        for (WeakReference<OnSdCardStateChangedListener> ref : listeners) {
            if (ref.get() == listener) {
                return;
            }
        }

        WeakReference<OnSdCardStateChangedListener> ref = new WeakReference<OnSdCardStateChangedListener>(
                listener, referenceQueue);

        listeners.add(ref);
    }

    protected void removeListener(OnSdCardStateChangedListener listener) {
        if (listener == null) {
            return;
        }

        // Removes the first entry that still points at the listener; a listener that has already
        // been collected has nothing left to remove.
        for (WeakReference<OnSdCardStateChangedListener> ref : listeners) {
            if (ref.get() == listener) {
                listeners.remove(ref);
                return;
            }
        }
    }
}
