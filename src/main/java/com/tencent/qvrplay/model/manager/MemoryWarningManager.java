/*
 * Holds listeners through weak references, so registering does not keep them alive, and sends a
 * low-memory notice to those still reachable. register purges references whose listeners were
 * collected, ignores a listener already present and adds a new weak reference tied to
 * referenceQueue. unregister removes the first live match. The concurrent queue lets these changes
 * happen while notifyLowMemory iterates.
 */
package com.tencent.qvrplay.model.manager;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Keeps weakly referenced listeners that are told when memory runs low.
 */
public class MemoryWarningManager {

    protected ReferenceQueue<MemoryListener> referenceQueue = new ReferenceQueue<MemoryListener>();
    protected ConcurrentLinkedQueue<WeakReference<MemoryListener>> listeners = new ConcurrentLinkedQueue<WeakReference<MemoryListener>>();

    protected void notifyLowMemory() {
        for (WeakReference<MemoryListener> listener : listeners) {
            MemoryListener l = listener.get();
            if (l != null) {
                // Each listener is guarded on its own, including against OutOfMemoryError, so one
                // failing listener does not stop the rest from being told.
                try {
                    l.onMemoryWarning();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Protected, so instances come only from subclasses or this package.
     */
    protected MemoryWarningManager() {
    }

    protected void register(MemoryListener listener) {
        if (listener == null) {
            return;
        }

        // drop references whose listeners were already collected
        Reference<? extends MemoryListener> referenceInList = null;
        while ((referenceInList = referenceQueue.poll()) != null) {
            listeners.remove(referenceInList);
        }

        for (WeakReference<MemoryListener> listenerRef : listeners) {
            MemoryListener l = listenerRef.get();
            // Compares by identity, so registering the same object twice keeps one entry.
            if (l == listener) {
                return;
            }
        }

        // Tying the reference to referenceQueue lets a later register find and remove it once its
        // listener is collected.
        WeakReference<MemoryListener> weakListener = new WeakReference<>(listener, referenceQueue);
        listeners.add(weakListener);
    }

    protected void unregister(MemoryListener listener) {
        if (listener == null) {
            return;
        }

        // References already cleared are skipped here, not removed; they are purged on the next
        // register.
        for (WeakReference<MemoryListener> listenerRef : listeners) {
            MemoryListener l = listenerRef.get();
            if (l == listener) {
                listeners.remove(listenerRef);
                return;
            }
        }
    }

    public interface MemoryListener {
        void onMemoryWarning();
    }
}
