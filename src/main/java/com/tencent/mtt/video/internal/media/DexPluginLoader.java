/*
 * Loads a plugin's code through a DexClassLoader and hands a plugin object to each waiting
 * PluginListener. load queues the listener and then takes one of three paths: it copies files from
 * getPluginSourceDir into the app's plugins folder, it calls preparePlugin(false), or, if
 * dexLoader is already set, it notifies at once. onPrepareFinished submits a single
 * PluginReadyTask on success or posts an ErrorTask on failure. notifyListeners drains the queue
 * and builds each object through the subclass's createPluginObject.
 */
package com.tencent.mtt.video.internal.media;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.common.plugin.QBPluginItemInfo;
import com.tencent.common.utils.FileUtils;
import com.tencent.mtt.video.internal.engine.TaskExecutor;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.utils.ThreadUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public abstract class DexPluginLoader extends PluginLoader {
	/**
	 * Doubles as the lock for its own contents; listeners wait here until notifyListeners drains
	 * it.
	 */
	protected ArrayList<PluginListener> pendingListeners = new ArrayList<PluginListener>();
	protected DexClassLoader dexLoader;
	/**
	 * Set once the ready task is submitted, so repeated successful prepares never start a second
	 * one.
	 */
	protected boolean downloadStarted;

	protected abstract Object createPluginObject(PluginListener listener)
			throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			NoSuchMethodException, ClassNotFoundException;

	protected abstract String getPluginName();

	protected abstract boolean shouldLoad();

	public DexPluginLoader(Context context) {
		super(context);
	}

	public void load(PluginListener listener) {
		synchronized (pendingListeners) {
			if (listener != null && !pendingListeners.contains(listener)) {
				pendingListeners.add(listener);
			}
		}

		// Loading is under way, so the listener just stays queued for the next notifyListeners.
		if (downloadStarted && dexLoader == null) {
			return;
		}

		if (shouldLoad() && dexLoader == null) {
			copyPluginAndPrepare();
		} else if (dexLoader == null) {
			preparePlugin(false);
		} else {
			notifyListeners(null, 0, 0);
		}
	}

	protected void copyPluginAndPrepare() {
		FileUtils.getPublicFilesDir();

		QBPluginItemInfo info = new QBPluginItemInfo();
		info.mUnzipDir = VideoManager.getInstance()
				.getApplicationContext()
				.getFilesDir()
				.getAbsolutePath()
				+ "/plugins/" + getPluginId();
		// Only the final folder is created here; the copy and onPrepareFinished happen only when
		// the source folder exists, otherwise listeners stay queued.
		File dir = new File(info.mUnzipDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File srcDir = new File(getPluginSourceDir());
		if (srcDir.exists()) {
			FileUtils.copyFolder(srcDir.getAbsolutePath(),
					dir.getAbsolutePath());
			onPrepareFinished(getPluginId(), info, 0, 0);
		}
	}

	protected String getPluginSourceDir() {
		return null;
	}

	@Override
	public void onPrepareFinished(String pluginId, QBPluginItemInfo info,
			int mode, int errorCode) {
		if (info != null) {
			pluginInfo = info;
		}

		if (dexLoader != null) {
			return;
		}

		if (errorCode == 0) {
			if (!downloadStarted) {
				downloadStarted = true;
				TaskExecutor.getInstance().execute(new PluginReadyTask(this, info));
			}
		} else {
			handler.post(new ErrorTask(this, errorCode, mode));
		}
	}

	void notifyListeners(Throwable e, int mode, int errorCode) {
		ArrayList<PluginListener> toNotify = null;
		// The snapshot is taken and the queue cleared under the lock, so listeners added during
		// the callbacks wait for the next round.
		synchronized (pendingListeners) {
			toNotify = new ArrayList<PluginListener>(
					pendingListeners);
			pendingListeners.clear();
		}
		for (PluginListener listener : toNotify) {
			// On the main thread the listener is called directly; off it, each callback is posted
			// to handler as a NotifyTask.
			if (ThreadUtils.isMainThread()) {
				notifyListener(e, mode, errorCode, listener);
			} else {
				handler.post(new NotifyTask(this, e, mode, errorCode, listener));
			}
		}
	}

	void notifyListener(Throwable e, int mode, int errorCode,
			PluginListener listener) {
		Object retObj = null;
		if (dexLoader != null) {
			try {
				retObj = createPluginObject(listener);
			} catch (Throwable t) {
				// An error passed in by the caller takes priority; a creation failure only fills
				// an empty slot, and the listener then gets a null object.
				if (e == null) {
					e = t;
				}
				t.printStackTrace();
			}
		}
		listener.onPluginLoaded(retObj, e, mode, errorCode);
	}

	protected static Object instantiate(DexClassLoader loader, String clazz,
			Class<?>[] parameters, Object... parameterValues)
			throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			NoSuchMethodException, ClassNotFoundException {
		Class<?> theClass = loader.loadClass(clazz);
		Constructor<?> c = theClass.getConstructor(parameters);
		return c.newInstance(parameterValues);
	}

	static DexClassLoader createClassLoaderChain(Context context,
			String[] downloads, String dexDir, String libDir,
			ClassLoader parent) {
		String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
		if (!TextUtils.isEmpty(libDir)) {
			nativeLibraryDir += File.pathSeparator + libDir;
		}
		DexClassLoader loader = null;
		ClassLoader theParent = parent;
		// each loader uses the previous one as its parent
		for (int i = 0; i < downloads.length; i++) {
			loader = new DexClassLoader(downloads[i], dexDir, nativeLibraryDir,
					theParent);
			theParent = loader;
		}
		// For downloads {a, b}, the loader for b is returned, its parent is a's loader and a's
		// parent is parent; an empty array gives null.
		return loader;
	}
}
