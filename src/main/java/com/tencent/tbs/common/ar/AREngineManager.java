/*
 * Runs one shared AR recognition engine for several listener ids, mapping each listener's marker
 * keys to engine marker ids and passing engine results back to that listener's result holder under
 * its own keys. Public add, remove and clean calls post messages to a looper thread that init
 * starts, and that thread runs the matching Sync methods one at a time in posting order. Three
 * maps hold the marker state: per listener, per engine marker id, and engine id to source URL, so
 * that listeners adding the same URL share one engine marker. Camera frames pass through
 * onPreviewCameraFrame, which sends the video settings to the engine before scanning. Removing the
 * last result holder stops the thread and closes the engine.
 */
package com.tencent.tbs.common.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.tbs.common.ar.arplugin.ARPluginHelper;
import com.tencent.tbs.common.ar.export.IAREngineListener;
import com.tencent.tbs.common.ar.export.IARPluginCallback;
import com.tencent.tbs.common.ar.export.IARRecognizeEngine;
import com.tencent.tbs.common.ar.export.IARResultHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AREngineManager implements IARResultHolder {
	
	/**
	 * Created by the first getInstance call; later calls return it and ignore their context.
	 */
	private static AREngineManager sInstance;
	
	private Context mContext;
	protected IARRecognizeEngine mEngine;
	/**
	 * The listeners that cleanMarker is cleaning: each is removed when its queued clean runs, and all when the engine is
	 * closed. While a listener is here, its queued adds are skipped and its finished add does not report success.
	 */
	private Set<Integer> mCleaning = Collections.synchronizedSet(new HashSet<Integer>());
	
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private int mFrameRate = 20;
	private int mVideoImageFormat = ImageFormat.NV21; 
	/**
	 * True once onPreviewCameraFrame has sent the current size, format and frame rate to the
	 * engine; the setters, init and removeARResultListener set it back to false so the next frame
	 * sends them again.
	 */
	private boolean mNeedConfig = false;
	/**
	 * Reported negated as "on" by getCameraStatusJSON; cleared by any frame or onDidArInit, set by
	 * onCaptureStop.
	 */
	private boolean mCaptureStopped = true;
	/**
	 * Listener id to the holder that gets results and losses under that listener's marker keys;
	 * putting a holder under an existing id replaces the old one.
	 */
	private Map<Integer, IARResultHolder> mResultHolders = new HashMap<Integer, IARResultHolder>();
	
	/**
	 * Engine marker id to the entries of every listener using it; written under this lock, which
	 * the synchronized result callbacks also hold while reading it.
	 */
	private Map<String, List<MarkerEntry>> mMarkersById = 
			new HashMap<String, List<AREngineManager.MarkerEntry>>();
	private Map<Integer, Map<String, MarkerEntry>> mMarkersByListener = 
			new HashMap<Integer, Map<String,AREngineManager.MarkerEntry>>();
	/**
	 * Engine marker id to the URL its bitmap came from; urlToMarkerId searches it so a URL already
	 * registered reuses its engine marker.
	 */
	private Map<String, String> mMarkerUrls = new HashMap<String, String>();
	
	private TaskThread mTaskThread = null;
	private final Object mEngineLock = new Object();
	
	private List<IAREngineListener> mListeners = new ArrayList<IAREngineListener>();
	
	/**
	 * One listener's use of one engine marker; the same object sits in both marker maps, and
	 * removeEntry finds it in the id list by identity because equals is not overridden.
	 */
	private static class MarkerEntry {
		int listenerId;
		String markerId;
		String markerKey;
	}
	
	/**
	 * Message payload: clean sets only the listener id, remove adds the key, and add sets every
	 * field.
	 */
	private class MarkerRequest {
		int listenerId;
		String markerUrl;
		String markerKey;
		ValueCallback<Boolean> callback;
		
		MarkerRequest(int listenerId) {
			this.listenerId = listenerId;
		}
		
		MarkerRequest(int listenerId, String markerKey) {
			this.listenerId = listenerId;
			this.markerKey = markerKey;
		}
		
		MarkerRequest(int listenerId, String markerKey, String markerUrl,
				ValueCallback<Boolean> callback) {
			this.listenerId = listenerId;
			this.markerKey = markerKey;
			this.markerUrl = markerUrl;
			this.callback = callback;
		}
	}
	
	/**
	 * mProcHandler is only set once run starts, so right after start the posting methods see null
	 * and drop their requests.
	 */
	public class TaskThread extends Thread {
		public Handler mProcHandler = null;
		public Object mTaskSync = new Object();
		public Looper mLoop;
		
		public void run() {
			Looper.prepare();
			mLoop = Looper.myLooper();
			mProcHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					MarkerRequest request = null;
					
					// 1 is add, 2 is remove, 3 is clean; one looper handles them in posting order,
					// so a clean runs after the adds queued before it.
					switch (msg.what) {
					case 1:
						if (msg.obj instanceof MarkerRequest) {
							request = (MarkerRequest) msg.obj;
						}
						
						if (request != null && !mCleaning.contains(request.listenerId)) {
							addMarkerSync(request.listenerId, request.markerKey,
									request.markerUrl, request.callback);
						}
						
						break;
					case 2:
						if (msg.obj instanceof MarkerRequest) {
							request = (MarkerRequest) msg.obj;
						}
						
						if (request != null) {
							removeMarkerSync(request.listenerId, request.markerKey);
						}
						
						break;
					case 3:
						if (msg.obj instanceof MarkerRequest) {
							request = (MarkerRequest) msg.obj;
						}
						
						if (request != null) {
							cleanMarkerSync(request.listenerId);
						}
						
						break;
					}
				}
			};
			
			Looper.loop();
		}
	}
	
	private AREngineManager(Context context) {
		mContext = context.getApplicationContext();
	}
	
	public static synchronized AREngineManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AREngineManager(context);
		}
		return sInstance;
	}
	
	public void addARResultListener(int id, IARResultHolder holder) {
		mResultHolders.put(id, holder);
	}
	
	public void addListener(IAREngineListener listener) {
		mListeners.add(listener);
	}
	
	/**
	 * Asynchronous: the callback runs later on the task thread; if init has not started the
	 * thread, or its handler is not ready yet, the request is dropped and the callback never runs.
	 */
	public void addMarker(int listenerId, String markerKey, String markerUrl,
			ValueCallback<Boolean> callback) {
		if (mTaskThread != null && 
				mTaskThread.mProcHandler != null) {
			MarkerRequest request = new MarkerRequest(listenerId, markerKey, 
					markerUrl, callback);
			mTaskThread.mProcHandler.obtainMessage(1, request).sendToTarget();
		}
	}
	
	public void addMarkerSync(int listenerId, String markerKey, 
			String markerUrl, ValueCallback<Boolean> callback) {
		
		// Without an engine the add fails at once, before any state changes.
		if (mEngine == null) {
			if (callback != null) {
				callback.onReceiveValue(false);
			}
			
			return;
		}
		
		Map<String, MarkerEntry> entries = mMarkersByListener
				.get(listenerId);
		
		// A key this listener already holds reports success without re-adding, even if the URL
		// differs.
		if (entries != null && 
				entries.containsKey(markerKey)) {
			if (callback != null) {
				callback.onReceiveValue(true);
			}
			
			return;
		}
		
		MarkerEntry entry = new MarkerEntry();
		entry.listenerId = listenerId;
		entry.markerKey = markerKey;
		
		// Yields "" for a URL not yet registered; then the bitmap is loaded, which may mean a
		// network fetch on this thread, and registered with the engine under the URL's MD5.
		// Example: listener 1 adds U and gets engine id X, so mMarkerUrls maps X to U; listener 2
		// adding U then reuses X, and mMarkersById holds two entries under X.
		String markerId = urlToMarkerId(markerUrl);
		
		if (TextUtils.isEmpty(markerId)) {
			Bitmap bitmap = loadBitmap(markerUrl);
			
			synchronized (mEngineLock) {
				// removeARResultListener can null the engine after the check at the top, so it is
				// tested again under the lock.
				markerId = mEngine == null ? "" : mEngine.addMarker(bitmap, 
						ARImageCache.hashKeyForDisk(markerUrl));
			}
			
			if (TextUtils.isEmpty(markerId)) {
				if (callback != null) {
					callback.onReceiveValue(false);
				}
				
				return;
			}
			
			// Recorded only for a newly registered marker; a reused id already maps to this URL.
			mMarkerUrls.put(markerId, markerUrl);
		}
		
		if (entries == null) {
			entries = new HashMap<String, MarkerEntry>();
			mMarkersByListener.put(listenerId, entries);
		}
		
		entry.markerId = markerId;
		
		entries.put(markerKey, entry);
		
		synchronized (this) {
			List<MarkerEntry> entryList = mMarkersById.get(markerId);
			
			if (entryList == null) {
				entryList = new ArrayList<MarkerEntry>();
				mMarkersById.put(markerId, entryList);
			}
			
			entryList.add(entry);
		}
		
		if (callback != null && !mCleaning.contains(listenerId)) {
			callback.onReceiveValue(true);
		}
		
		refreshState();
	}
	
	private Bitmap loadBitmap(String url) {
		return ARImageCache.getInstance(mContext).getBitmapFromURL(url);
	}
	
	/**
	 * Drops this listener's pending adds, so none lands after the clean. mCleaning keeps its add
	 * that is already running from reporting success.
	 */
	public void cleanMarker(int listenerId) {
		if (mTaskThread != null && 
				mTaskThread.mProcHandler != null) {
			
			mCleaning.add(listenerId);
			
			MarkerRequest request = new MarkerRequest(listenerId);
			mTaskThread.mProcHandler.obtainMessage(3, request).sendToTarget();
		}
	}

	/**
	 * Removes every entry of the listener; engine markers that no other listener uses are removed
	 * from the engine by removeEntry.
	 */
	public void cleanMarkerSync(int listenerId) {
		Map<String, MarkerEntry> entries = mMarkersByListener.remove(listenerId);
		
		if (entries != null) {
			for (MarkerEntry entry : entries.values()) {
				removeEntry(entry);
			}
			
			entries.clear();
		}
		
		// Cleared only after the entries are gone, so adds queued behind this clean are accepted
		// again.
		mCleaning.remove(listenerId);
		
		refreshState();
	}
	
	/**
	 * Yields an empty object while there is no engine; projectMatrix is left out when the engine
	 * has none.
	 */
	public JSONObject getCameraStatusJSON() {
		JSONObject status = new JSONObject();
		
		if (mEngine != null) {
			try {
				status.put("on", !mCaptureStopped);
				status.put("width", mVideoWidth);
				status.put("height", mVideoHeight);
				
				Matrix projection = mEngine.getProjectMartix();
				
				if (projection != null) {
					status.put("projectMatrix", projection.toJSONArray());
				}
			} catch (JSONException e) {
				
			}
		}
		
		return status;
	}
	
	/**
	 * Starts a task thread when none is running, even when an engine already exists.
	 */
	public void init(final IARPluginCallback callback) {
		if (mTaskThread == null) {
			mTaskThread = new TaskThread();
			mTaskThread.start();
		}
		
		if (mEngine != null) {
			if (callback != null) {
				callback.onResult(0, mEngine);
			}
			return;
		}
		
		// The engine is kept, initialised and observed only on result 0 with a non-null engine;
		// the caller's callback receives every result unchanged.
		ARPluginHelper.getInstance().createAREngine(mContext, new IARPluginCallback() {
			
			@Override
			public void onInstallStart() {
				if (callback != null) {
					callback.onInstallStart();
				}
			}
			
			@Override
			public void onDownloadStart(int flag) {
				if (callback != null) {
					callback.onDownloadStart(flag);
				}
			}
			
			@Override
			public void onDownloadProgress(int progress) {
				if (callback != null) {
					callback.onDownloadProgress(progress);
				}					
			}
			
			@Override
			public void onResult(int result, IARRecognizeEngine engine) {
				if (result == 0  
						&& engine != null) { 
					mEngine = engine;
					mEngine.init(mContext);
					mEngine.addObserver(AREngineManager.this);
				}
				
				if (callback != null) {
					callback.onResult(result, engine);
				}
			}
		});
		
		mNeedConfig = false;
	}
	
	/**
	 * Reports the loss of every registered marker to each holder that uses it.
	 */
	public synchronized void onCaptureStop() {
		mCaptureStopped = true;
		for (String markerId : mMarkersById.keySet()) {
			onMarkerLost(markerId);
		}
	}

	@Override
	public void onDidArInit(Matrix projection) {
		mCaptureStopped = false;
	}

	@Override
	public void onError(int code) {
		
	}

	@Override
	public synchronized void onMarkerLost(String markerId) {
		List<MarkerEntry> entryList = mMarkersById.get(markerId);
		
		if (entryList != null) {
			for (MarkerEntry entry : entryList) {
				if (entry != null && !TextUtils.isEmpty(entry.markerKey)) {
					IARResultHolder obs = mResultHolders.get(entry.listenerId);
					
					if (obs != null) {
						obs.onMarkerLost(entry.markerKey);
					}
				}
			}
		}
	}

	@Override
	public void onMiscMethod(String name, Bundle bundle) {
		
	}

	@Override
	public void onNeedFocus() {
		
	}

	/**
	 * Sends the video settings to the engine on the first frame after any setting changes, then
	 * scans every frame. Example: setVideoSize(640, 480) then two frames sends the size, format
	 * and rate once and scans twice. Returns false in every case.
	 */
	public boolean onPreviewCameraFrame(byte[] buffer, int size, boolean isFirst) {
		mCaptureStopped = false;
		
		if (mEngine != null) {
			if (!mNeedConfig) {
				mEngine.setVideoSize(mVideoWidth, mVideoHeight);
				mEngine.setPixelFormat(mVideoImageFormat);
				mEngine.setFrameRate(mFrameRate);	
				mNeedConfig = true;
			}
			
			mEngine.scan(buffer, size);
			
			// On a frame the caller flags as first, every registered engine listener gets the raw
			// buffer with the current size and format.
			if (isFirst) {
				for (IAREngineListener listener : mListeners) {
					if (listener != null) {
						listener.onFirstFocusedFrame(mVideoWidth, mVideoHeight, 
								mVideoImageFormat, buffer);
					}
				}
			}
		}
		
		return false;
	}

	@Override
	public synchronized void onResult(String markerId, Matrix projection, Cornors cornors) {
		List<MarkerEntry> entryList = mMarkersById.get(markerId);
		
		if (entryList != null) {
			for (MarkerEntry entry : entryList) {
				if (entry != null && !TextUtils.isEmpty(entry.markerKey)) {
					IARResultHolder obs = mResultHolders.get(entry.listenerId);
					
					if (obs != null) {
						obs.onResult(entry.markerKey, projection, cornors);
					}
				}
			}
		}
	}

	/**
	 * Posts a clean for this id; if no holders remain and an engine exists, the thread is stopped
	 * and the engine closed. Looper.quit discards queued messages, so the marker maps and
	 * mCleaning are cleared here directly.
	 */
	public void removeARResultListener(int id) {
		mResultHolders.remove(id);
		cleanMarker(id);
		
		if (mResultHolders.isEmpty() && mEngine != null) {
			try {
				mTaskThread.mLoop.quit();
				// Waits at most 100 ms for the thread to end, and any failure is ignored.
				mTaskThread.join(100);
			} catch (Throwable ignore) {
				
			}
			
			synchronized (mEngineLock) {
				mEngine.close();
				mEngine = null;
			}
			synchronized (this) {
				mCleaning.clear();
				mMarkersById.clear();
				mMarkersByListener.clear();
				mMarkerUrls.clear();
			}
			// Nulled so the next init starts a fresh task thread.
			mTaskThread = null;
		}
		mNeedConfig = false;
		
		refreshState();
	}
	
	public void removeListener(IAREngineListener listner) {
		mListeners.remove(listner);
	}

	public void removeMarker(int listenerId, String markerKey) {
		if (mTaskThread != null && 
				mTaskThread.mProcHandler != null) {
			MarkerRequest request = new MarkerRequest(listenerId, markerKey);
			mTaskThread.mProcHandler.obtainMessage(2, request).sendToTarget();
		}
	}
	
	/**
	 * An unknown listener does nothing; an unknown key passes null, which removeEntry ignores.
	 */
	public void removeMarkerSync(int listenerId, String markerKey) {
		Map<String, MarkerEntry> entries = mMarkersByListener
				.get(listenerId);
		
		if (entries != null) {
			removeEntry(entries.remove(markerKey));
			
			refreshState();
		}
	}
	
	/**
	 * The engine marker is removed only when its last entry goes. Example: listeners 1 and 2 share
	 * X; removing 1's entry leaves one entry under X, so the engine keeps X; removing 2's then
	 * empties the list and X is removed from the engine and from mMarkerUrls.
	 */
	private void removeEntry(MarkerEntry entry) {
		if (entry != null) {
			boolean last = false;
			
			synchronized (this) {
				List<MarkerEntry> entryList = mMarkersById.get(entry.markerId);
				
				if (entryList != null) {
					entryList.remove(entry);
					
					if (entryList.isEmpty()) {
						mMarkersById.remove(entry.markerId);
						last = true;
					}
				}
			}
			
			// The engine is called outside this lock, which its result callbacks take.
			if (last) {
				synchronized (mEngineLock) {
					if (mEngine != null) {
						mEngine.removeMarker(entry.markerId);
					}
				}
				
				mMarkerUrls.remove(entry.markerId);
			}
			
		}
	}
	
	private void refreshState() {

	}
	
	/**
	 * The setters clear the configured flag only on a real change, so setting the same value again
	 * causes no reconfigure.
	 */
	public void setFrameRate(int frameRate) {
		if (mFrameRate != frameRate) {
			mFrameRate = frameRate;
			mNeedConfig = false;
		}
	}

	public void setVideoImageFormat(int format) {
		if (mVideoImageFormat != format) {
			mVideoImageFormat = format;
			mNeedConfig = false;
		}
	}

	public void setVideoSize(int width, int height) {
		if (mVideoWidth != width || mVideoHeight != height) {
			mVideoWidth = width;
			mVideoHeight = height;
			mNeedConfig = false;
		}
	}
	
	/**
	 * Linear search over the registered URLs; an empty URL or one not found gives "".
	 */
	public String urlToMarkerId(String url) {
		if (!TextUtils.isEmpty(url)) {
			for (String markerId : mMarkerUrls.keySet()) {
				if (markerId != null) {
					if (url.equals(mMarkerUrls.get(markerId))) {
						return markerId;
					}
				}
			}
		}
		
		return "";
	}

}
