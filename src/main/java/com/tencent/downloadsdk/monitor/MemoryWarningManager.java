/*
 * Keeps a set of low-memory listeners, held only through weak references, and calls each live one
 * when notifyLowMemory runs. Callers must keep their own strong reference, or a listener may be
 * collected and then silently skipped.
 */
package com.tencent.downloadsdk.monitor;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MemoryWarningManager {
	public static interface MemoryListener {
		public void onLowMemory();
	}

	protected ReferenceQueue<MemoryListener> referenceQueue = new ReferenceQueue<MemoryListener>();
	protected ConcurrentLinkedQueue<WeakReference<MemoryListener>> listeners = new ConcurrentLinkedQueue<WeakReference<MemoryListener>>();

	protected MemoryWarningManager() {

	}

	/**
	 * Catches Exception and OutOfMemoryError for each listener, so one failing callback does not
	 * stop the others from being called.
	 */
	protected void notifyLowMemory() {
		for (WeakReference<MemoryListener> ref : listeners) {
			MemoryListener listener = ref.get();

			if (listener == null) {
				continue;
			}

			try {
				listener.onLowMemory();
			} catch (Exception e) {
				e.printStackTrace();

				// ignore exception
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				// ignore OutOfMemoryError, we just want to execute all listeners
			}
		}
	}

	protected void addListener(MemoryListener listener) {
		if (listener == null) {
			return;
		}

		// The garbage collector enqueues references whose listeners were collected. Draining the
		// queue here removes those entries before the duplicate check.
		for (Reference<? extends MemoryListener> deadRef = referenceQueue.poll(); deadRef != null; deadRef = referenceQueue.poll()) {
			listeners.remove(deadRef);
		}

		// Compares by identity, so adding the same listener twice keeps a single entry.
		for (WeakReference<MemoryListener> ref : listeners) {
			if (ref.get() == listener) {
				return;
			}
		}

		WeakReference<MemoryListener> ref = new WeakReference<MemoryListener>(listener, referenceQueue);

		listeners.add(ref);
	}

	protected void removeListener(MemoryListener listener) {
		if (listener == null) {
			return;
		}

		for (WeakReference<MemoryListener> ref : listeners) {
			if (ref.get() == listener) {
				listeners.remove(ref);
				return;
			}
		}
	}
}
