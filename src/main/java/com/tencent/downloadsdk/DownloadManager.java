/*
 * Runs download tasks through a singleton that keeps a priority-ordered waiting queue and at most
 * maxTaskCount running tasks, and removes their stored records and files. addTask rejects complete
 * or duplicate tasks, then puts the task into DownloadTaskQueue, which wakes the queue's own run
 * loop. That loop waits for a free slot, polls the highest-priority task, submits it to the cached
 * pool and records it in runningTasks by task key. A finished task reports back through
 * onExecuteFinished, which frees its slot and wakes the loop. Pause and cancel look in
 * runningTasks first, then in the waiting queue.
 */
package com.tencent.downloadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.beacon.event.UserAction;
import com.tencent.downloadsdk.speed.TaskSpeed;
import com.tencent.downloadsdk.storage.helper.SDKDBHelper;
import com.tencent.downloadsdk.storage.table.DownloadTaskTable;
import com.tencent.downloadsdk.storage.table.GlobalTable;
import com.tencent.downloadsdk.storage.table.SegFileTable;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.downloadsdk.utils.DownloadTaskComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;

public class DownloadManager{
	
	public static final String TAG = "DownloadManager";

	private static DownloadManager instance = null;
	
	private Context context;
	
	private DownloadTaskQueue taskQueue = null;
	
	private ExecutorService executor;

	private HandlerThread workerThread = null;

	private Handler handler = null;
	
	/**
	 * The queue's run loop is submitted to the same cached pool that later runs the tasks, and
	 * since it never returns it keeps one pool thread; the handler thread is separate and only
	 * serves callers of getHandler.
	 */
	private DownloadManager(){
		taskQueue = new DownloadTaskQueue();
		executor = Executors.newCachedThreadPool();
		executor.submit(taskQueue);
		workerThread = new HandlerThread("ShareBackTask", 10);
		workerThread.start();
		handler = new Handler(workerThread.getLooper());		
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one manager, queue loop and handler
	 * thread.
	 */
	public static synchronized DownloadManager getInstance(){
		if (instance == null){
			instance = new DownloadManager();
		}
		return instance;
	}

	private boolean isTaskComplete(DownloadTask task){
		return task.isComplete();
	}
	
	/**
	 * Returns the paused task, or null when no running or waiting task has the key built from the
	 * type and id; a waiting task is taken out of the queue by the pause.
	 */
	public DownloadTask pauseTask(int enumDownloadTaskId, String taskId){
		QLog.info(TAG, "pause type: " + enumDownloadTaskId + " id: " + taskId);
		DownloadTask task = null;
		if(taskQueue.isTaskExist(DownloadTask.buildTaskKey(enumDownloadTaskId, taskId))){
			QLog.info(TAG, "Task has existed: " + taskId);
			task = taskQueue.pause(DownloadTask.buildTaskKey(enumDownloadTaskId, taskId));
		}
		else
		{
			QLog.info(TAG, "Task not existed: " + taskId);
		}
		return task;
	}

	public void clearGlobalRecord(int type) {
		GlobalTable table = new GlobalTable();
		table.setDataMoved(type);
	}
	
	/**
	 * Uses the context stored by init or setContext, so it belongs after one of those calls.
	 */
	public void registerTables(int sdkId, Class<?>[] extraTables) {
		//注册外部传入的Table
		SDKDBHelper dbHelper = (SDKDBHelper) SDKDBHelper.getInstance(context);
		dbHelper.setExtraTables(sdkId, extraTables);
	}

	public void setChannelId(String channelId) {
		DownloadSDKConfig.channelId = channelId;
	}

	/**
	 * A null or empty array does nothing; each type goes to cancelTasksByType, which also deletes
	 * stored records.
	 */
	public void deleteTasksByIds(int[] enumDownloadTaskIds) {
		if (enumDownloadTaskIds != null && enumDownloadTaskIds.length > 0) {
			for (int enumDownloadTaskId : enumDownloadTaskIds) {
				cancelTasksByType(enumDownloadTaskId);
			}
		}
	}

	interface InternalListener{
		void onExecuteFinished(DownloadTask task, int enumDownloadTaskId, String taskId);
	}
	
	/**
	 * Priority queue of waiting tasks ordered by DownloadTaskComparator that also owns the running
	 * map and the scheduling loop; emptyLock pairs put with the loop's wait for work, and
	 * runningLock pairs onExecuteFinished with the loop's wait for a free slot.
	 */
	class DownloadTaskQueue extends PriorityBlockingQueue<DownloadTask> implements InternalListener, Runnable{
		
		private static final long serialVersionUID = 1L;
		/**
		 * Running-slot limit read by run and onExecuteFinished; with the default 2, a third task
		 * stays queued until one of the two running tasks finishes.
		 */
		private int maxTaskCount = 2;
		/**
		 * Running tasks keyed by task key; its monitor is also the lock taken by run, pause,
		 * cancel and onExecuteFinished so that starting, pausing, cancelling and finishing a task
		 * do not interleave.
		 */
		private ConcurrentHashMap<String, DownloadTask> runningTasks = new ConcurrentHashMap<String, DownloadTask>();
		
		private Object runningLock = new Object();
		private Object emptyLock = new Object();
		
		public DownloadTaskQueue(){
			super(10, new DownloadTaskComparator());
		}
		
		public void setMaxTaskCount(int count){
			maxTaskCount = count;
		}

		/**
		 * Inserts only when no waiting task has the key, returning false for a duplicate; the scan
		 * and insert run under emptyLock, the monitor the loop waits on while the queue is empty,
		 * and notify is sent in both branches. Running tasks are not checked here; addTask does
		 * that through isTaskExist.
		 */
		public boolean put(String key, DownloadTask newTask) {
			synchronized(emptyLock){
				DownloadTask target = null;
				Iterator<DownloadTask> it = iterator();
				while(it.hasNext()){
					DownloadTask task = it.next();
					if(task.getTaskKey().equals(key)){
						target = task;
						break;
					}
				}
				if(target == null) {
					super.put(newTask);
					emptyLock.notify();
					return true;
				}
				else{
					emptyLock.notify();
				}
			}
			return false;
		}
		
		public DownloadTask getRunning(String taskId) {
			return runningTasks.get(taskId);
		}
		
		/**
		 * Returns the map's live values view, so a caller iterating it sees tasks added or removed
		 * meanwhile rather than a snapshot.
		 */
		public Collection<DownloadTask> getRunnings(){
			return runningTasks == null ? null : runningTasks.values();
		}
		
		public int getRunningsCount() {
			return runningTasks == null ? 0 : runningTasks.size();
		}
		
		/**
		 * Matches by task key, not by object, by walking the whole queue.
		 */
		public boolean contains(String key) {
			DownloadTask task = null;
			Iterator<DownloadTask> it = iterator();
			while(it.hasNext()){
				DownloadTask t = it.next();
				if(t.getTaskKey().equals(key)) {
					task = t;
					break;
				}
			}
			return task == null ? false : true;
		}
		
		/**
		 * Removes the first waiting task whose key matches, by object; returns null when none
		 * matches.
		 */
		public DownloadTask remove(String key) {
			DownloadTask target = null;
			Iterator<DownloadTask> it = iterator();
			while(it.hasNext()){
				DownloadTask task = it.next();
				if(task.getTaskKey().equals(key)){
					target = task;
					break;
				}
			}
			if(target != null) {
				super.remove(target);
				return target;
			}
			return null;
		}
		
		/**
		 * A running task is only signalled through doPause and stays in the map until it reports
		 * through onExecuteFinished, while a waiting task is first removed from the queue so the
		 * loop cannot start it afterwards.
		 */
		public DownloadTask pause(String taskId) {
			QLog.debug("synchronized", "runningTasks was locked in pause by " + Thread.currentThread().getName());
			DownloadTask task = null;
			synchronized(runningTasks){
				task = runningTasks.get(taskId);
				if(task == null ){
					task = remove(taskId);
				}
				if(task != null){
					task.doPause();
				}
			}
			QLog.info("synchronized", "runningTasks was unlocked in pause by " + Thread.currentThread().getName());
			return task;
		}
		
		/**
		 * Same lookup as pause but calls doCancel; the null result for an unknown key is what
		 * makes cancelTask clear stored data itself.
		 */
		public DownloadTask cancel(String taskId) {
			QLog.debug("synchronized", "runningTasks was locked in cancel by " + Thread.currentThread().getName());
			DownloadTask task = null;
			synchronized(runningTasks){
				task = runningTasks.get(taskId);
				if(task == null ){
					task = remove(taskId);
				}
				if(task != null){
					task.doCancel();
				}
			}
			QLog.info("synchronized", "runningTasks was unlocked in cancel by " + Thread.currentThread().getName());
			return task;
		}
		
		/**
		 * Checks the running map first and only then scans the waiting queue.
		 */
		protected boolean isTaskExist(String key){
			boolean exist = false;
			DownloadTask task = null;
			
			if((task = runningTasks.get(key)) != null){
				return true;
			}
			exist = contains(key);

			return exist;
		}
		
		/**
		 * Loops forever in three steps: wait on emptyLock until something is queued, wait on
		 * runningLock until a slot is free, then poll and start one task. An interrupt is only
		 * printed and the wait resumes, and an exception in the start step is printed so the loop
		 * keeps going.
		 */
		@Override
		public void run() {
			while(true){
				synchronized (emptyLock) {
					while(size() == 0){
						try {
							emptyLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				synchronized(runningLock){
					while(runningTasks.size() >= maxTaskCount){
						try {
							runningLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				try{
					QLog.debug("synchronized", "runningTasks was locked in run by " + Thread.currentThread().getName());
					synchronized(runningTasks){
						// Polled, not taken: pause or cancel by type empties the queue without this
						// lock, so it may be empty by now, and a take would block holding the lock.
						DownloadTask t = poll();
						if(t != null){
							Future<?> future = null;
							// A task whose key is already running is not started twice; it goes
							// back into the queue through the inherited put and is tried again on
							// a later pass.
							if(runningTasks.get(t.getTaskKey()) == null){
								// Registering the queue as listener is what lets the finished task
								// release its slot through onExecuteFinished.
								t.setInternalListener(this);
								future = executor.submit(t);
								t.executeFuture = future;
								runningTasks.put(t.getTaskKey(), t);
								QLog.info(TAG, "task " + t.segmentSize + t.fileName + " has submit to " + Thread.currentThread().getName() + " to run");
							}
							else {
								this.put(t);
							}
						}
						else{
							QLog.error("synchronized", "waitting queue is empty " + Thread.currentThread().getName());
						}
					}
					QLog.error("synchronized", "runningTasks was unlocked in run by " + Thread.currentThread().getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		
		@Override
		public void onExecuteFinished(DownloadTask task, int enumDownloadTaskId, String taskId) {
			DownloadTask r = null;
			synchronized(runningTasks){
				r = runningTasks.remove(DownloadTask.buildTaskKey(enumDownloadTaskId, taskId));
				if(r != task){
					if(task != null){
						QLog.error(TAG, "===========处理游离线程======");
						task.doPause();
					}
				}
				QLog.info(TAG, "runningTasks  removed task:"+ r + ",taskId:" + taskId);
				if(r != null){
					if(runningTasks.size() < maxTaskCount){
						synchronized(runningLock){
							runningLock.notify();
						}
					}
				}
			}
		}
	}
	
	/**
	 * A null context returns false and keeps any earlier context; the config init takes effect
	 * only on its first call.
	 */
	public boolean init(Context context){
		if(context == null){
			return false;
		}
		this.context = context;
		DownloadSDKConfig.init(context);
		return true;
	}

	/**
	 * Returns false for null, for an already complete task (after notifyCompleted) or for a key
	 * that is running or waiting; otherwise a beacon event is sent and the result of the queue put
	 * is returned.
	 */
	public boolean addTask(DownloadTask task){
		DownloadSettingManager.getInstance().initSettings();
		if(task != null){
			QLog.debug(TAG, "Add new Task id:" + task.url + " appId:" + task.segmentSize + " apkId:" + task.segmentCount );
			if(this.isTaskComplete(task)) {
				QLog.debug(TAG, "task already complete: " + task.url);
				task.notifyCompleted();
				return false;
			}
			if(taskQueue.isTaskExist(task.getTaskKey())){
				QLog.info(TAG, "Task has existed: " + task.url);
				return false;
			}
			else
			{
				QLog.info(TAG, "Task not existed: " + task.url);
				HashMap<String, String> beaconParam = new HashMap<String, String>();
				beaconParam.put("B110", "" + task.getUniqueKey());
				beaconParam.put("B123", "start");
				UserAction.onUserAction("TMDownloadSDKCheck", true, 0, 0, beaconParam, true);
				
				// The current time in milliseconds is written to fileSize before queueing.
				task.fileSize = System.currentTimeMillis();
				return taskQueue.put(task.getTaskKey(), task);
			}
		}
		
		return false;
	}

	public int getGlobalRecord(){
		GlobalTable table = new GlobalTable();
		return table.getDataMoved();
	}

	public void setNetworkType(int networkType) {
		DownloadSDKConfig.netType = networkType;
	}
	
	/**
	 * A running or waiting task is cancelled; if none is found, its speed record, segment rows and
	 * temp file are removed here. Either way removeTaskRecord then deletes the task row, speed
	 * record and segment rows.
	 */
	public void cancelTask(int enumDownloadTaskId, String taskId){
		QLog.debug(TAG, "cancel type: " + enumDownloadTaskId + " id: " + taskId);
		DownloadTask task = null;
		if(taskQueue.isTaskExist(DownloadTask.buildTaskKey(enumDownloadTaskId, taskId))){
			task = taskQueue.cancel(DownloadTask.buildTaskKey(enumDownloadTaskId, taskId));
		}
		if(task == null){
			String taskKey = DownloadTask.buildTaskKey(enumDownloadTaskId, taskId);
			TaskSpeed.deleteRecord(taskKey);
			SegFileTable segFileTable = new SegFileTable();
			segFileTable.deleteByTaskId(taskKey);

			clearDownloadFile(enumDownloadTaskId, taskId);
		}
		removeTaskRecord(enumDownloadTaskId, taskId);
	}
	
	public void setContext(Context context) {
		if (context != null) {
			this.context = context;
		}
	}

	public void setMacAddress(String macAddress){
		DownloadSDKConfig.macAddress = macAddress;
	}
	
	/**
	 * A running task is read from memory, with fileOffset reported as totalLength; any other
	 * task's progress is loaded from DownloadTaskTable.
	 */
	public DownloadTask.DownloadProgress getTaskProgress(int enumDownloadTaskId, String taskId){
		DownloadTask.DownloadProgress progress = new DownloadTask.DownloadProgress();
		DownloadTask task = taskQueue.getRunning(DownloadTask.buildTaskKey(enumDownloadTaskId, taskId));
		if(task != null){
			progress.receivedLength = task.downloadedBytes;
			progress.totalLength = task.fileOffset;
		}
		else{
			DownloadTaskTable table = new DownloadTaskTable();
			table.loadProgress(enumDownloadTaskId, taskId, progress);
		}
		return progress;
	}
	
	/**
	 * Quitting the handler thread stops processing of messages posted to getHandler; the queue
	 * loop and executor are not touched.
	 */
	public void release(){
		workerThread.quit();
		context = null;
	}
		
	public void setMaxRetry(int retry){
		DownloadSDKConfig.maxRetry = retry;
	}

	public Context getContext(){
		return this.context;
	}
	
	public ArrayList<DownloadTask.DownloadProgress> getTasksByType(int enumDownloadTaskId){
		DownloadTaskTable table = new DownloadTaskTable();
		ArrayList<DownloadTask.DownloadProgress> list = table.queryProgressList(enumDownloadTaskId);
		return list;
	}

	/**
	 * True only while the key is in the running map; a task still waiting in the queue gives
	 * false.
	 */
	public boolean isTaskRunning(int enumDownloadTaskId, String taskId){
		boolean isRunning = false;
		DownloadTask task = taskQueue.getRunning(DownloadTask.buildTaskKey(enumDownloadTaskId, taskId));
		if (task != null) {
			isRunning = true;
		}else {
			isRunning = false;
		}
		return isRunning;
	}
	
	public Handler getHandler(){
		return handler;
	}

	/**
	 * Waiting tasks of the type leave the queue without doPause; each running task is then passed
	 * to pauseTask with this type and its url as id, so it is paused only if that pair builds a
	 * key found running or waiting.
	 */
	public void pauseTasksByType(int enumDownloadTaskId) {
		List<DownloadTask> removes = new ArrayList<DownloadTask>();
		Iterator<DownloadTask> it0 = taskQueue.iterator();
		while(it0.hasNext()){
			DownloadTask task = it0.next();
			if(task.downloadId == enumDownloadTaskId){
				removes.add(task);
			}
		}
		taskQueue.removeAll(removes);
		Collection<DownloadTask> runnings = taskQueue.getRunnings();
		Iterator<DownloadTask> it1 = runnings.iterator();
		while(it1.hasNext()){
			DownloadTask task = it1.next();
			pauseTask(enumDownloadTaskId, task.url);
		}
	}

	/**
	 * deleteDownloadFile and removeTaskRecord return true in every path, so both always run and
	 * the result is true unless a call throws.
	 */
	public boolean deleteTask(int enumDownloadTaskId, String taskId) {
		QLog.error(TAG, "delete type:" + enumDownloadTaskId + " id:" + taskId);
		return deleteDownloadFile(enumDownloadTaskId, taskId) && removeTaskRecord(enumDownloadTaskId, taskId);
	}

	/**
	 * Like pauseTasksByType, but each running task goes through cancelTask, which deletes the
	 * records for the type-and-url pair it is given whether or not a task was found under it.
	 */
	public void cancelTasksByType(int enumDownloadTaskId) {
		List<DownloadTask> removes = new ArrayList<DownloadTask>();
		Iterator<DownloadTask> it0 = taskQueue.iterator();
		while(it0.hasNext()){
			DownloadTask task = it0.next();
			if(task.downloadId == enumDownloadTaskId){
				removes.add(task);
			}
		}
		taskQueue.removeAll(removes);
		Collection<DownloadTask> runnings = taskQueue.getRunnings();
		Iterator<DownloadTask> it1 = runnings.iterator();
		while(it1.hasNext()){
			DownloadTask task = it1.next();
			cancelTask(enumDownloadTaskId, task.url);
		}
	}

	public boolean hasRunningTasks() {
		Collection<DownloadTask> runnings = taskQueue.getRunnings();
		if(runnings != null && !runnings.isEmpty()){
			return true;
		}
		return false;
	}

	/**
	 * Deletes the task row plus the speed record and segment rows under the built key; always
	 * returns true.
	 */
	public boolean removeTaskRecord(int enumDownloadTaskId, String taskId) {
		DownloadTaskTable downloadTaskTable = new DownloadTaskTable();
		downloadTaskTable.deleteTask(enumDownloadTaskId, taskId);

		String taskKey = DownloadTask.buildTaskKey(enumDownloadTaskId, taskId);
		TaskSpeed.deleteRecord(taskKey);
		SegFileTable segFileTable = new SegFileTable();
		segFileTable.deleteByTaskId(taskKey);
		return true;
	}

	public boolean deleteDownloadFile(int enumDownloadTaskId, String taskId) {
		DownloadTaskTable downloadTaskTable = new DownloadTaskTable();
		String fullSavePath = downloadTaskTable.getSavePath(enumDownloadTaskId, taskId);
		DownloadWriteFile.deleteDownloadFiles(fullSavePath);
		return true;
	}

	/**
	 * Removes only the temp file at the stored save path, where deleteDownloadFile removes the
	 * download files.
	 */
	public boolean clearDownloadFile(int enumDownloadTaskId, String taskId) {
		DownloadTaskTable downloadTaskTable = new DownloadTaskTable();
		String fullSavePath = downloadTaskTable.getSavePath(enumDownloadTaskId, taskId);
		DownloadWriteFile.deleteTempFile(fullSavePath);
		return true;
	}
}
