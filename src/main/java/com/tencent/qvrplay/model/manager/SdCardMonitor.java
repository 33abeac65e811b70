/*
 * Keeps a set of SD card state listeners, held only through weak references, and passes mount,
 * unmount and removal events on to them. startMonitoring registers an SdCardEventReceiver for five
 * media actions on the application context. Listeners sit in a lock-free queue of WeakReferences
 * that share one ReferenceQueue. addListener purges collected entries before adding, and each
 * notify method walks the queue, skipping references that now read null. A listener kept alive
 * only by this class can disappear without being removed explicitly.
 */
package com.tencent.qvrplay.model.manager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.qvrplay.ui.receiver.SdCardEventReceiver;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

@SuppressWarnings("unused")
public class SdCardMonitor {
    /**
     * The garbage collector enqueues each cleared listener reference here, and addListener drains
     * it to prune listeners.
     */
    protected ReferenceQueue<OnSdCardStateChangedListener> referenceQueue = new ReferenceQueue<>();
    /**
     * The concurrent queue allows adds and removes during a notify loop, which sees a weakly
     * consistent snapshot.
     */
    protected ConcurrentLinkedQueue<WeakReference<OnSdCardStateChangedListener>> listeners =
            new ConcurrentLinkedQueue<>();
    private SdCardEventReceiver receiver = new SdCardEventReceiver();


    protected SdCardMonitor() {
    }


    protected void addListener(OnSdCardStateChangedListener listener) {
        if (listener != null) {
            // drop references whose listeners have already been garbage collected
            Reference<? extends OnSdCardStateChangedListener> reference = null;
            do {
                reference = referenceQueue.poll();
                if (reference != null) {
                    // WeakReference uses identity equality, so exactly the cleared entry is
                    // dropped.
                    listeners.remove(reference);
                }
            } while (reference != null);
            Iterator<WeakReference<OnSdCardStateChangedListener>> iterator = listeners.iterator
                    ();
            while (iterator.hasNext()) {
                WeakReference<OnSdCardStateChangedListener> next = iterator.next();
                // Identity check: registering the same object twice leaves one entry.
                if (next.get() == listener) {
                    return;
                }
            }
            // Tying the reference to referenceQueue lets a future addListener detect that this
            // listener was collected.
            WeakReference<OnSdCardStateChangedListener> reference1 = new WeakReference<>
                    (listener, referenceQueue);
            listeners.add(reference1);
        }
    }


    protected void removeListener(OnSdCardStateChangedListener listener) {
        if (listener != null) {
            Iterator<WeakReference<OnSdCardStateChangedListener>> iterator = listeners.iterator
                    ();
            while (iterator.hasNext()) {
                WeakReference<OnSdCardStateChangedListener> next = iterator.next();
                // Stops at the first match; cleared entries are left for the purge in addListener.
                if (next.get() == listener) {
                    listeners.remove(next);
                    break;
                }
            }
        }
    }


    protected void startMonitoring(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file URI, and a filter with actions but no data scheme does not
        // match intents that carry data, so without this line none of these events arrive.
        intentFilter.addDataScheme("file");
        // Registration goes through the application context, so it is not tied to the caller's
        // component.
        context.getApplicationContext().registerReceiver(receiver, intentFilter);
    }


    protected void notifyMounted() {
        for (WeakReference<OnSdCardStateChangedListener> reference : listeners) {
            OnSdCardStateChangedListener listener = reference.get();
            if (listener != null) {
                // No exception handling here: a throwing listener stops delivery to the listeners
                // after it.
                listener.onSdCardMounted();
            }
        }
    }


    protected void notifyUnmounted() {
        for (WeakReference<OnSdCardStateChangedListener> reference : listeners) {
            OnSdCardStateChangedListener listener = reference.get();
            if (listener != null) {
                listener.onSdCardUnmounted();
            }
        }
    }


    protected void notifyRemoved() {
        for (WeakReference<OnSdCardStateChangedListener> reference : listeners) {
            OnSdCardStateChangedListener listener = reference.get();
            if (listener != null) {
                listener.onSdCardRemoved();
            }
        }
    }

    public interface OnSdCardStateChangedListener {
        void onSdCardMounted();

        void onSdCardUnmounted();

        void onSdCardRemoved();
    }
}
