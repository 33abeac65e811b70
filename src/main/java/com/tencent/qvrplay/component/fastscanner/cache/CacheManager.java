/*
 * Keeps an in-memory cache of LocalVideo lists for two types, keys 0 and 1, and runs most changes
 * to it one at a time on a single HandlerThread. Public methods and the BaseDataLoader callbacks
 * only post messages, and handleMessage dispatches each one to the matching internal method on
 * that thread. After a change, the handler posts further messages that send list copies and counts
 * to weakly held listeners and write added videos to the database, gated per type by syncEnabled.
 * Deletions from the media database are sent as Intents to CacheToDBService. getCacheFiles is the
 * blocking read: it jumps the queue and polls until the handler thread answers.
 */
package com.tencent.qvrplay.component.fastscanner.cache;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.bean.LocalVideo;
import com.tencent.qvrplay.model.db.table.LocalVideoTable;
import com.tencent.qvrplay.utils.FileScanHelper;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CacheManager implements Handler.Callback, BaseDataLoader.ICacheChangedListener {
	private static final String logTag = "CacheManager";

	/**
	 * Codes 0 and 14 have no case in handleMessage and fall through to its default branch.
	 */
	private static final int MSG_RESERVED_0 = 0;
	private static final int MSG_ADD_CACHE = 1; // 添加缓存
	private static final int MSG_DELETE_FROM_CACHE = 2; // 删除缓存
	private static final int MSG_DELETE_BY_PREFIX = 3;// 按文件路径前缀删除
	private static final int MSG_CLEAR_CACHE = 4;// 清除某个类型下的缓存
	private static final int MSG_GET_CACHE_FILES = 5;// 获取缓存中的数据
	private static final int MSG_REMOVE_INVALID = 6;// 删除无效缓存
	private static final int MSG_ADD_LISTENER = 7;// 添加监听者
	private static final int MSG_REMOVE_LISTENER = 8;// 移除监听者
	private static final int MSG_CLEAN_LISTENERS = 9;// 清理已失效的监听者

	private static final int MSG_NOTIFY_CHANGED = 10;// 通知缓存改变
	
	private static final int MSG_NOTIFY_COUNT = 11;// 通知文件个数
	
	private static final int MSG_RENAME = 12;// 按路径同步缓存
	private static final int MSG_SYNC_TO_DB = 13;// 同步缓存到数据库

	private static final int MSG_RESERVED_14 = 14;
	
	private static final int MSG_DISABLE_SYNC = 15;// 禁用缓存到数据库

	private static final int MSG_ENABLE_SYNC = 16;// 启用缓存到数据库
	private static final int MSG_ADD_CALLBACK_CACHE = 17;// 添加回调中暂存的视频
	private static final int MSG_REFRESH = 18;// 刷新
	
	private HandlerThread handlerThread;
	/**
	 * Bound to handlerThread's looper, so every handleMessage call, and so every *Internal method
	 * reached from it, runs on that one thread.
	 */
	private Handler handler;
	/**
	 * Filled once in the constructor with keys 0 and 1 and never re-keyed, so cacheData.get(type)
	 * returns null for any other type and those paths do nothing.
	 */
	private SparseArray<ClassifyCacheData> cacheData;
	
	/**
	 * Indexed directly by type, so only types 0 and 1 are valid for the enable/disable messages
	 * and both sync paths.
	 */
	private boolean[] syncEnabled = new boolean[]{true, true};
	
	/**
	 * Created lazily and touched only on the handler thread; WeakReferences keep listeners
	 * collectable, and cleared entries stay in the list until cleanListeners runs.
	 */
	private List<WeakReference<CacheChangedListener>> listeners;
	
	/**
	 * Handoff pair for getCacheFiles: the handler-thread callback sets result and then
	 * resultReady, and the blocked caller polls resultReady.
	 */
	private boolean resultReady = false;
	private List<LocalVideo> result = null;
	
	/**
	 * Filled from the loader's callback thread and drained on the handler thread, so every access
	 * holds lock.
	 */
	private List<LocalVideo> pendingVideos = new LinkedList<LocalVideo>();
	private Object lock = new Object();
	
	public CacheManager() {
		if (handlerThread == null) {
			handlerThread = new HandlerThread("CacheManager");
			handlerThread.start();
		}
		
		cacheData = new SparseArray<ClassifyCacheData>(2);
		for (int i = 0; i < 2; i++) {
			cacheData.put(i, new ClassifyCacheData());
		}
		
		// Must follow start(): getLooper on a HandlerThread waits for the started thread's looper
		// to exist.
		initHandler();
	}
	
	private void initHandler() {
		if (handler == null) {
			handler = new Handler(handlerThread.getLooper(), this);
		}
	}
	
	/**
	 * Stops the "CacheManager" thread; messages still queued are dropped.
	 */
	public void release() {
		// Messages posted after this go to a stopped looper and are not handled.
		handlerThread.quit();
	}

	public void cleanListeners() {
		sendEmpty(MSG_CLEAN_LISTENERS);
	}

	@Override
	public void onVideosUpdated(List<LocalVideo> videos, int type, int channelID) {
		QLog.debug(logTag, "onCacheAdded, channelID:" + channelID + ",fileSize=" + videos.size() + ",type=" + type);
		if (channelID == -1) {
			synchronized (lock) {
				pendingVideos.addAll(videos);
			}
			
			// sendDelayed removes any flush already queued, so callbacks at 0, 400 and 800 ms lead
			// to a single flush at about 1800 ms.
			sendDelayed(MSG_ADD_CALLBACK_CACHE, 1000);
		} else {
			QLog.debug(logTag, "onCacheAdded, channelID:" + channelID);
			sendWithArgAndObject(MSG_ADD_CACHE, type, videos);
		}
	}
	
	@Override
	public void onVideosRemoved(List<LocalVideo> videos, int channelID) {
		// channelID is ignored; each video is removed from the cache of its own item type.
		sendWithObject(MSG_DELETE_FROM_CACHE, videos);
	}

	@Override
	public void onPathChanged(String path, int type) {
		// Same prefix removal as deleteByPrefix but with prefixFlag false; type is not used.
		sendWithObject(MSG_DELETE_BY_PREFIX, new CacheChangedMsgEntity(path, null, false, -1, true));
	}

	@Override
	public void onListLoaded(String path, List<LocalVideo> videos, int folderDepth, int type, boolean useMore) {
	}
	
	@Override
	public void onRangeChanged(int channelID, int type) {
        QLog.debug(logTag, "clearCache，" + " channelID:" + channelID + "; type:" + type);
		sendWithArgs(MSG_CLEAR_CACHE, channelID, type);
	}
	
	@Override
	public void onRangeRemoved(int channelID, int type) {
		// Only re-announces the current list of the type to listeners; the cache is not touched.
		postNotifyCacheChanged(type);
	}
	
	public void removeVideos(List<LocalVideo> videos) {
		if (videos != null && !videos.isEmpty()) {
			sendWithObject(MSG_DELETE_FROM_CACHE, videos);
		}
	}
	
	public void addListener(CacheChangedListener listener) {
		QLog.debug(logTag, "addCacheChangedListener");
		sendWithObject(MSG_ADD_LISTENER, listener);
	}
	
	public void removeListener(CacheChangedListener listener) {
		sendWithObject(MSG_REMOVE_LISTENER, listener);
	}
	
	/**
	 * synchronized, so one caller at a time owns result and resultReady. The request is put at the
	 * front of the queue and answered on the handler thread. type must be 0 or 1: for any other
	 * type the callback delivers null and the copy at the end throws NullPointerException. Never
	 * call this from the handler thread, because the request could never run while it waits.
	 */
	public synchronized List<LocalVideo> getCacheFiles(int type) {
		resultReady = false;
		
		sendAtFrontWithArgAndObject(MSG_GET_CACHE_FILES, type, new CacheChangedListener() {
			@Override
			public void onCacheChanged(int type, List<LocalVideo> videos) {
				result = videos;
				resultReady = true; 
			}

			@Override
			public void onCacheCleared(int type, int count) {
			}
		});
		
		// 等待处理线程返回结果
		while (true) {
			if (!resultReady) {
				try {
					// Nothing calls notify, so this is a timed poll every 50 ms; wait releases the
					// monitor between polls, and an interruption is swallowed and waiting goes on.
					wait(50);
				} catch (InterruptedException e) {
				}
			} else {
				break;
			}
		}
				
		// notifyListener passes the cache's own list, so the caller gets a fresh copy.
		return new ArrayList<LocalVideo>(result);
		
	}
	
	/**
	 * 异步获取缓存中的视频
	 * @param type
	 */
	public void asyncGetCacheFiles(int type) {
		QLog.debug(logTag, "asyncGetCacheFiles type = " + type);
		// The result arrives through onCacheChanged on every registered listener, the same path
		// used for change notifications.
		sendWithArg(MSG_NOTIFY_CHANGED, type);
	}
	
	public void refreshCacheFiles(int type) {
		QLog.debug(logTag, "refreshCacheFiles type=" + type);
		sendWithArg(MSG_REFRESH, type);
	}
	
	/**
	 * The per-video refresh runs on a TemporaryThreadManager thread, not the handler thread, so
	 * cache.getVideos and syncWithPaths run there too. Only videos for which
	 * FileScanHelper.refreshVideo returns true add their getData() path; if none do, no
	 * notification is sent.
	 */
	private void refreshCacheFilesInternal(final int type) {
		QLog.debug(logTag, "refreshCacheFilesInternal type=" + type);
		TemporaryThreadManager.getInstance().submit(new Runnable() {
			
			@Override
			public void run() {
				ClassifyCacheData cache = cacheData.get(type);
				if (cache != null) {
					QLog.debug(logTag, "refreshCacheFilesInternal cache=" + cache.toString());
					List<LocalVideo> videos = cache.getVideos();
					if (videos != null) {
						List<String> paths = new LinkedList<String>();
						for (LocalVideo video: videos) {
							if (FileScanHelper.refreshVideo(video)) {
								paths.add(video.getData());
							}
						}
						
						if (paths.size() > 0) {
							cache.syncWithPaths(paths, videos);
							
							postNotifyCacheChanged(type);
							notifyCacheCountChanged(type);
						}
					}
				}
			}
			
		});
	}
	
	/**
	 * 删除缓存中已经不存在的视频
	 * @param type
	 */
	public void removeInvalidFiles(int type) {
		// removeInvalidInternal later posts the missing videos as a new delete message, so removal
		// happens in a later handler turn.
		sendWithArg(MSG_REMOVE_INVALID, type);
	}

	@Override
	public void onTypeChanged(int type) {
		sendWithArg(MSG_DISABLE_SYNC, type);
	}

	@Override
	public void onTypeRemoved(int type) {
		// Both messages queue in order, so sync is enabled again before the full sync posted next
		// runs.
		sendWithArg(MSG_ENABLE_SYNC, type);
		syncCacheToDB(type);
	}

	// 按路径删除该目录下的所有视频
	public void deleteByPrefix(String prefix) {
		sendWithObject(MSG_DELETE_BY_PREFIX, new CacheChangedMsgEntity(prefix, null, true, -1, true));
	}
	
	private void postNotifyCacheChanged(int type) {
		sendWithArg(MSG_NOTIFY_CHANGED, type);
	}
	
	public void notifyCacheCountChanged(int type) {
		
		QLog.debug(logTag, "notifyCacheCountChanged type = " + type);
		sendWithArg(MSG_NOTIFY_COUNT, type);
		
	}
	
	private void syncCacheToDB(int type) {
		QLog.debug(logTag, "syncCacheToDB " + type);
		// Posted with no object, which makes the handler do a full sync of the type.
		sendWithArg(MSG_SYNC_TO_DB, type);
	}
	
	private void postSyncCacheToDB(int type, List<LocalVideo> addedVideos) {
		QLog.debug(logTag, "syncCacheToDB " + type);
		// A null list is skipped here because a null object would turn the message into a full
		// sync.
		if (addedVideos != null) {
			sendWithArgAndObject(MSG_SYNC_TO_DB, type, addedVideos);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returns false for every message; the plain Handler adds no handling of its own.
		QLog.debug(logTag, "handleMessage:" + msg.what);
		switch (msg.what) {
		case MSG_ADD_CACHE:
			// arg1 -1 means the list carries no type, so each video is filed by getItemType().
			if (msg.arg1 != -1) {
				addToCacheInternal(msg.arg1, (List<LocalVideo>)msg.obj);
			} else {
				addToCacheByItemType((List<LocalVideo>)msg.obj);
			}
			break;
		case MSG_DELETE_BY_PREFIX:
			CacheChangedMsgEntity entityObj = (CacheChangedMsgEntity)msg.obj;
			deleteByPrefixInternal(entityObj.path, entityObj.prefixFlag);
			break;
		case MSG_DELETE_FROM_CACHE:
			removeFromCacheInternal((List<LocalVideo>) msg.obj);
			break;
		case MSG_CLEAR_CACHE:
			// arg1 is the channel: -2 clears all of type arg2; any other value removes that
			// channel's videos, and a type of -1 covers every type.
			if (msg.arg1 == -2) {
				clearCacheInternal(msg.arg2);
			} else {
				clearCacheForChannel(msg.arg1, msg.arg2);
			}
			
			break;
		case MSG_GET_CACHE_FILES:
			notifyListener(msg.arg1, (CacheChangedListener) msg.obj);
			break;
		case MSG_REMOVE_INVALID:
			removeInvalidInternal(msg.arg1);
			break;
		case MSG_ADD_LISTENER:
			addListenerInternal((CacheChangedListener) msg.obj);
			break;
		case MSG_REMOVE_LISTENER:
			break;
		case MSG_CLEAN_LISTENERS:
			removeClearedListeners();
			break;
		case MSG_NOTIFY_CHANGED:
			notifyCacheChangedInternal(msg.arg1);
			break;
		case MSG_NOTIFY_COUNT:
			notifyCacheCountChangedInternal(msg.arg1);
			break;
		case MSG_RENAME:
			CacheChangedMsgEntity entity = (CacheChangedMsgEntity)msg.obj;
			renameInCache(entity);
			break;
		case MSG_SYNC_TO_DB:
			// A null object means a full sync of type arg1; a list means only those videos are
			// saved.
			List<LocalVideo> videos = (List<LocalVideo>) msg.obj;
			if (videos == null) {
				syncCacheToDBInternal(msg.arg1);
			} else {
				syncAddCacheToDB(msg.arg1, videos);
			}
			break;
		case MSG_REFRESH:
			refreshCacheFilesInternal(msg.arg1);
			break;
		case MSG_DISABLE_SYNC:
			syncEnabled[msg.arg1] = false;
			break;
		case MSG_ENABLE_SYNC:
			syncEnabled[msg.arg1] = true;
			break;
			
		case MSG_ADD_CALLBACK_CACHE:
			flushPendingCache();
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Removing queued messages of this id first means at most one is pending at a time.
	 */
	private boolean sendDelayed(int msgID, long delayTime) {
        Message msg;
        handler.removeMessages(msgID);
        msg = handler.obtainMessage(msgID);
        return handler.sendMessageDelayed(msg, delayTime);
    }
	
	private boolean sendDelayedWithArg(int msgID, int arg, long delayTime) {
        Message msg;
        handler.removeMessages(msgID);
        msg = handler.obtainMessage(msgID, arg, 0);
        return handler.sendMessageDelayed(msg, delayTime);
    }
	
	/**
	 * Front of the queue, so this runs before every message already waiting.
	 */
	private boolean sendAtFrontWithArgAndObject(int msgID, int arg1, Object obj) {
		return sendMessage(msgID, arg1, 0, obj, true);
	}
	
	private boolean sendEmpty(int msgID) {
		return sendMessage(msgID, 0, 0, null, false);
	}
	
	private boolean sendWithArg(int msgID, int arg) {
		return sendMessage(msgID, arg, 0, null, false);
	}
	
	private boolean sendWithArgs(int msgID, int arg1, int arg2) {
		return sendMessage(msgID, arg1, arg2, null, false);
	}
	
	private boolean sendWithObject(int msgID, Object obj) {
		return sendMessage(msgID, 0, 0, obj, false);
	}
	
	private boolean sendWithArgAndObject(int msgID, int arg, Object obj) {
		return sendMessage(msgID, arg, 0, obj, false);
	}
	
	private boolean sendMessage(int msgID, int arg1, int arg2, Object obj, boolean flush) {
		if (handler == null) {
			QLog.warn(logTag, "sendMsg, mHandler is null!");
			return false;
		}
		
		// obtainMessage takes a Message from the shared pool instead of allocating one.
		Message msg = handler.obtainMessage(msgID, arg1, arg2);
		msg.obj = obj;
		
		if (flush) {
			return handler.sendMessageAtFrontOfQueue(msg);
		} else {
			return handler.sendMessage(msg);
		}
	}
	
	private void addListenerInternal(CacheChangedListener listener) {
		QLog.debug(logTag, "addCacheChangedListenerInternal");
		// A null listener is ignored; adding the same listener twice gives two entries and two
		// callbacks per notification.
		if (listener != null) {
			if (listeners == null) {
				listeners = new ArrayList<WeakReference<CacheChangedListener>>();
			}
			
			listeners.add(new WeakReference<CacheChangedListener>(listener));
		}
	}
	
	private void removeClearedListeners() {
		QLog.debug(logTag, "clearVoidCacheChangedListenerInternal");
		if (listeners != null) {
			Iterator<WeakReference<CacheChangedListener>> it = listeners.iterator();
			WeakReference<CacheChangedListener> listener = null;
			while (it.hasNext()) {
				listener = it.next();
				// Only entries whose listener has been collected are dropped; it.remove() avoids
				// ConcurrentModificationException during iteration.
				if (listener != null && listener.get() == null) {
					it.remove();
				}
			}
		}
	}
	
	private void notifyCacheChangedInternal(int type) {
		ClassifyCacheData cache = cacheData.get(type);
		if (cache != null && listeners != null) {
			
			List<LocalVideo> videos = cache.getVideos();
			for (WeakReference<CacheChangedListener> listener : listeners) {
				CacheChangedListener changedListener = listener.get();
				if (changedListener != null) {
					QLog.debug(logTag, "notifyCacheChangedInternal type = " + type + "; size = " + videos.size());
					// Each listener gets its own LinkedList copy, so it cannot change the cache or
					// another listener's list.
					changedListener.onCacheChanged(type, new LinkedList<LocalVideo>(videos));
				}
			}
		}
	}
	
	private void notifyCacheCountChangedInternal(int type) {
		QLog.debug(logTag, "notifyCacheCountChangedInternal type = " + type);
		ClassifyCacheData cache = cacheData.get(type);
		if (cache != null && listeners != null) {
			int videoCount = cache.getVideoCount();
			QLog.debug(logTag, "notifyCacheCountChangedInternal type = " + type + " count =" + videoCount);
			
			for (WeakReference<CacheChangedListener> listener : listeners) {
				CacheChangedListener changedListener = listener.get();
				if (changedListener != null) {
					// The current count, not a clear event, is what listeners receive through
					// onCacheCleared.
					changedListener.onCacheCleared(type, videoCount);
				}
			}
		}
	}
	
	
	// 添加缓存
	private void addToCacheInternal(int type, List<LocalVideo> fsoList) {
		QLog.debug(logTag, "addToCacheInternal, type = " + type);
		if (fsoList != null) {
			QLog.debug(logTag, "fsoList size: " + fsoList.size());
			ClassifyCacheData cache = cacheData.get(type);
			if (cache != null) {
				QLog.debug(logTag, "cache != null:");
				// addVideos returns the videos actually added, or null when there are none, and
				// then nothing is posted.
				List<LocalVideo> addedVideos = cache.addVideos(fsoList);
				if (addedVideos != null) {
					QLog.debug(logTag, "notifyCacheChanged !!");
					// The four posts queue behind any pending work and run later in this order:
					// list notification, count notification, saving the added videos, then a
					// refresh.
					postNotifyCacheChanged(type);
					notifyCacheCountChanged(type);
					postSyncCacheToDB(type, addedVideos);
					refreshCacheFiles(type);
				}
			}
		}
	}
	
	private void flushPendingCache() {
		QLog.debug(logTag, "addCallbackCacheInternal");
		// add and clear happen under one lock, so a callback cannot add videos in between that
		// clear would then drop.
		synchronized (lock) {
			addToCacheByItemType(pendingVideos);
			pendingVideos.clear();
		}
	}
	
	/**
	 * 没有类型添加视频，根据视频类型自动添加
	 * @param fsoList
	 */
	private void addToCacheByItemType(List<LocalVideo> fsoList) {
		QLog.debug(logTag, "addToCacheInternal without type, size = " + fsoList.size());
		if (fsoList != null) {
			
			SparseArray<List<LocalVideo>> videoMap = new SparseArray<List<LocalVideo>>();
			for (LocalVideo video : fsoList) {
				int itemType = video.getItemType();
				ClassifyCacheData cache = cacheData.get(itemType);
				if (cache != null) {
					if (cache.addVideo(video)) {
						List<LocalVideo> videos = videoMap.get(itemType);
						if (videos == null) {
							videos = new LinkedList<LocalVideo>();
							videoMap.put(itemType, videos);
						}
						videos.add(video);
					}
				}
			}
			
			int size = videoMap.size();
			for (int i = 0; i < size; i++) {
				int type = videoMap.keyAt(i);
				List<LocalVideo> addedVideos = videoMap.valueAt(i);
				postNotifyCacheChanged(type);
				notifyCacheCountChanged(type);
				postSyncCacheToDB(type, addedVideos);
			}
		}
	}
	
	
	/**
	 * 获取缓存文件
	 * @param type
	 * @param listener
	 */
	public void notifyListener(int type, CacheChangedListener listener) {
		ClassifyCacheData cache = cacheData.get(type);
		// Called on the handler thread; the raw list, or null for an unknown type, goes straight
		// to the listener.
		listener.onCacheChanged(type, cache != null ? cache.getVideos() : null);
	}
	
	// 按路径删除该目录下的所有文件
	private void deleteByPrefixInternal(String path, boolean prefixFlag) {
		QLog.debug(logTag, "deleteByPreifxInternal");
		int count = cacheData.size();
		LinkedList<String> removedPaths = new LinkedList<String>();
		for (int i = 0; i < count; i++) {
			ClassifyCacheData cache = cacheData.valueAt(i);
			// Every type's cache is searched, and all removed paths go out in one database
			// request. Listeners are not notified here.
			LinkedList<String> paths = cache.removeUnderPath(path, prefixFlag);
			if (paths != null) {
				removedPaths.addAll(paths);
			}
		}
		
		if (!removedPaths.isEmpty()) {
			removePathsFromDb(removedPaths);
		}
	}
		
	// 按视频删除
	private void removeFromCacheInternal(List<LocalVideo> videos) {
		QLog.debug(logTag, "deleteFromCacheInternal");
		if (videos != null) {
			QLog.debug(logTag, "deleteFromCacheInternal size =" + videos.size());
			ClassifyCacheData cache = null;
			List<Integer> changedTypes = new ArrayList<Integer>();
			for (LocalVideo video : videos) {
				int type = video.getItemType();
				cache = cacheData.get(type);
				if (cache != null) {
					// No braces: the contains check runs only when removeVideo returns true, so
					// only types that really changed are notified.
					if (cache.removeVideo(video))
					if (!changedTypes.contains(type)) {
						changedTypes.add(type);
					}
				}
			}
			
			for (int type : changedTypes) {
				postNotifyCacheChanged(type);
				notifyCacheCountChanged(type);
			}
			
			// The database removal covers the whole input list, whether or not each video was in
			// the cache.
			removeFromDb(videos);
		}
	}
	
	
	
	// 同步单个分类下的数据，以路径为准
	private void renameInCache(CacheChangedMsgEntity entity) {
		QLog.debug(logTag, "renameFsoFromCacheInternal:" + entity.type);
		
		String path = entity.path;
		List<LocalVideo> videos = entity.videos;
		boolean prefixFlag = entity.prefixFlag;
		int type = entity.type;
		boolean batchFlag = entity.batchFlag;
		boolean sync = false;
		
		// A batch runs syncDirectory over path; otherwise the single path is wrapped in a list for
		// syncWithPaths. In the result, index 1 holds paths to delete from the database and index
		// 0 a list that, if not empty, leads to a save of entity.videos. Listeners are notified
		// only if either list is not empty.
		ClassifyCacheData cache = cacheData.get(type);
		if (cache != null && path != null) {
			SparseArray<List<String>> updatedPaths = null;
			if (batchFlag) {
				updatedPaths = cache.syncDirectory(path, videos, prefixFlag);
			} else {
				LinkedList<String> paths = new LinkedList<String>();
				paths.add(path);
				updatedPaths = cache.syncWithPaths(paths, videos); 
			}
			
			if (updatedPaths != null) {
				List<String> invalidPaths = updatedPaths.get(0);
				List<String> oldPaths = updatedPaths.get(1);
				
				if (oldPaths != null && !oldPaths.isEmpty()) {
					sync = true;
					removePathsFromDb(oldPaths);
				}
				
				if (invalidPaths != null && !invalidPaths.isEmpty()) {
					sync = true;
					postSyncCacheToDB(type, videos);
				}
				
				if (sync) {
					postNotifyCacheChanged(type);
					notifyCacheCountChanged(type);
				}
			}
		}
	}
	
	private void clearCacheForChannel(int channelID, int type) {
        QLog.debug(logTag, "clearCacheInternal:" + channelID + ";" + type);
		// type -1 applies the channel removal to every key in cacheData.
		if (type != -1) {
			clearCacheData(channelID, type);
		} else {
			int count = cacheData.size();
			for (int i = 0; i < count; i++) {
				int typ = cacheData.keyAt(i);
				clearCacheData(channelID, typ);
			}
		}
	}
	
	// 清空某个类型下的缓存
	private void clearCacheInternal(int type) {
        // Clears memory only; no listener is notified and the database is not touched.
        QLog.debug(logTag, "clearCacheInternal: type " + type);
		if (cacheData != null) {
			if (type != -1) {
				if (cacheData.get(type) != null) {
					cacheData.get(type).clear();
				}
			} else {
				int count = cacheData.size();
				int typ;
				for (int i = 0; i < count; i++) {
					typ = cacheData.keyAt(i);
					cacheData.get(typ).clear();
				}
			}
		}
	}
	
	private void clearCacheData(int channelID, int type) {
		// valueAt takes an index, not a key; with keys 0 and 1 stored in sorted order, index and
		// key are the same for valid types.
		ClassifyCacheData data = cacheData.valueAt(type);
		if (data != null) {
			data.removeByChannel(channelID);
		}
	}
	
	private void ignoreCache(int channelID, int type) {
		
	}
	

	
	/**
	 * Full sync: the cache's getNonLocalPaths list is passed to its own syncCacheToDb; it is
	 * skipped while the type is disabled.
	 */
	private void syncCacheToDBInternal(int type) {
		QLog.debug(logTag, "syncCacheToDBInternal:" + type);
		if (syncEnabled[type]) {
			ClassifyCacheData cache = cacheData.get(type);
			if (cache != null) {
				List<String> paths = cache.getNonLocalPaths();
				cache.syncCacheToDb(paths);
				QLog.debug(logTag, "syncCacheToDBInternal result:" + type + " size:" + paths.size());
			}
		}
	}
	
	private void syncAddCacheToDB(int type, List<LocalVideo> videos) {
		QLog.debug(logTag, "syncAddCacheToDB:" + type);
		if (syncEnabled[type]) {
			ClassifyCacheData cache = cacheData.get(type);
			if (cache != null && videos != null) {
				List<String> paths = new LinkedList<String>();
				LocalVideoTable localVideoTable = new LocalVideoTable();
				// Every video is saved to LocalVideoTable, but only videos whose channel ID is
				// neither 1 nor -1 add their path to the cache's syncCacheToDb call.
				for (LocalVideo video : videos) {
					localVideoTable.saveVideo(video);
					if (video.getChannelID() != 1 && video.getChannelID() != -1) {
						paths.add(video.getPath());
					}
				}
				
				cache.syncCacheToDb(paths);
				QLog.debug(logTag, "syncCacheToDBInternal result:" + type + " size:" + paths.size());
			}
		}
	}
	
	private void removeByPathPrefixFromDb(String pathPrefix) {
		
		if (pathPrefix != null) {
			QQVRBrowserApp app = QQVRBrowserApp.getInstance();
            Intent intent = new Intent(app, CacheToDBService.class);
            intent.setAction(CacheToDBService.ACTION_REMOVE_DB);
            // Sends the prefix; the service then deletes the folder row and every row beneath it.
            intent.putExtra(CacheToDBService.EXTRA_TARGET_PATH_PREFIX, pathPrefix);
            QQVRBrowserApp.getInstance().startService(intent);
		}
		
	}
	
	private void removeInvalidInternal(int type) {
		ClassifyCacheData cache = cacheData.get(type);
		if (cache != null) {
			List<LocalVideo> videos = cache.getMissingVideos();
			if (videos.size() > 0) {
				// Goes through the public removeVideos, so the delete runs as a later message.
				removeVideos(videos);
			}
		}
	}
	
	private void removeFromDb(List<LocalVideo> videos) {
		if (videos != null && videos.size() != 0) {
			ArrayList<String> paths = new ArrayList<String>();
			for (LocalVideo video : videos) {
				paths.add(video.getPath());
			}
			
			QQVRBrowserApp app = QQVRBrowserApp.getInstance();
            Intent intent = new Intent(app, CacheToDBService.class);
            intent.setAction(CacheToDBService.ACTION_REMOVE_DB);
            intent.putStringArrayListExtra(CacheToDBService.EXTRA_TARGET_FILE_PATH, paths);
            QQVRBrowserApp.getInstance().startService(intent);
		}
	}
	
	private void removePathsFromDb(List<String> paths) {
		if (paths != null && paths.size() != 0) {
			QQVRBrowserApp app = QQVRBrowserApp.getInstance();
            Intent intent = new Intent(app, CacheToDBService.class);
            intent.setAction(CacheToDBService.ACTION_REMOVE_DB);
            // Copied because putStringArrayListExtra takes only an ArrayList.
            intent.putStringArrayListExtra(CacheToDBService.EXTRA_TARGET_FILE_PATH, new ArrayList<String>(paths));
            QQVRBrowserApp.getInstance().startService(intent);
		}
	}
	
	/**
	 * onCacheChanged gets either a copy, from change and async-read notifications, or the cache's
	 * raw list or null, from notifyListener; onCacheCleared gets a video count.
	 */
	public interface CacheChangedListener {
		public void onCacheChanged(int type, List<LocalVideo> videos);
		public void onCacheCleared(int type, int count);
	}
	
	/**
	 * Message payload for prefix deletes and renames; prefix deletes pass type -1 and no videos.
	 */
	private class CacheChangedMsgEntity {
		String path;
		List<LocalVideo> videos;
		boolean prefixFlag;
		int type;
		boolean batchFlag; 
		
		CacheChangedMsgEntity(String path, List<LocalVideo> videos, boolean prefixFlag,
						int type, boolean batchFlag) {
			this.path = path;
			this.videos = videos;
			this.prefixFlag = prefixFlag;
			this.type = type;
			this.batchFlag = batchFlag;
		}
	}

}
