/*
 * Runs the fast scan as a started service on its own looper thread, checking media store directory
 * rows against the file system and repairing differences through DirectoryMaintainer. onCreate
 * starts the thread, and its run method builds the handler. onStartCommand waits for that handler,
 * then either cancels or, once SCAN_INTERVAL_MS has passed since the stored last scan time, posts
 * MSG_SCAN. The handler takes a wake lock and runs doScan and then finishScan. The static sState
 * is shared across threads: cancelScan, reached from onDestroy, the stop extra or a system media
 * scanner start, marks it cancelled, and doScan checks it between phases.
 */
package com.tencent.qvrplay.component.fastscanner;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FastScannerService extends Service implements DirectoryMaintainer.IDirectoryMaintainerListener, Runnable{

	private static final String TAG = "FastScanner_Service";

	private static final int MSG_SCAN = 1;
	public static final String PREFS_NAME = "fast_scanner";
	public static final String KEY_LAST_SCAN_TIME = "last_scan_time";
	/**
	 * 600,000 ms; onStartCommand skips a scan when less than this has passed since the last
	 * recorded scan.
	 */
	public static final long SCAN_INTERVAL_MS = 10* 60 * 1000; // 两次scan的间隔至少为10mins

	public static final int STATE_IDLE = 0;
	public static final int STATE_SCANNING = 1;
	public static final int STATE_CANCELLED = 2;
	/**
	 * Within this class sState is set to STATE_IDLE only in onCreate, and the handler scans only
	 * from that state, so one service instance runs at most one scan.
	 */
	public static final int STATE_SELF_SCANNING = 3;

	/**
	 * Volatile because the looper thread writes these while the main thread polls them in
	 * onStartCommand and onDestroy.
	 */
	private volatile ServiceHandler mServiceHandler;
	private volatile Looper mServiceLooper;
	private DirectoryMaintainer mDirecoryMaintainer = null;
	/**
	 * Volatile so that a cancel written on the main thread is seen by doScan running on the looper
	 * thread.
	 */
	private static volatile int sState;
	private static long sScanStartTime = 0;
	private PowerManager.WakeLock mWakeLock;

	/**
	 * Built from the storage volume roots with "/android/data" appended; doScan leaves out of its
	 * comparison every directory whose path starts with one of them.
	 */
	private static List<String> SKIP_PRE_FIX;// 需要skip的目录的前缀

    private Context applicationContext;

    public static int getScanState(){
    	return sState;
    }

    @Override
    public void onCreate(){
    	QLog.info(TAG, "onCreate.");
    	applicationContext = getApplicationContext();
    	mDirecoryMaintainer = new DirectoryMaintainer(this);
    	sState = STATE_IDLE;
    	initSkipPrefixes();

        IntentFilter mediaScannerFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
        // The file data scheme is needed because ACTION_MEDIA_SCANNER_STARTED carries a file Uri;
        // without it the filter would not match the broadcast.
        mediaScannerFilter.addDataScheme("file");
        registerReceiver(mediaScannerReceiver, mediaScannerFilter);
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
    	new Thread(this).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
    	QLog.info(TAG, "onStartCommand.");
    	// run creates the handler on the new thread, so this polls every 100 ms until it exists,
    	// before any message is posted.
    	while (mServiceHandler == null){
    		synchronized (this){
    			try {
    				QLog.debug(TAG, "mServiceHandler == null");
    				wait(100);
    			} catch (InterruptedException ex){
    			}
    		}
    	}
    	
    	FastScannerUtils.clearStorageVolumes();
    	
    	if (intent == null){
    		QLog.errorWithThrowable(TAG, "Intent is null in onStartCommand: ", new NullPointerException());
    		return Service.START_NOT_STICKY;
    	}

    	Bundle bundle = intent.getExtras();
    	boolean stop = false;
    	if (bundle != null){
    		stop = bundle.getBoolean("stop", false);
    	}
    	
    	if( stop ){
    		cancelScan();
    	} else{
    		// 判断是否满足scan的最短间隔
    		final SharedPreferences prefs = applicationContext.getSharedPreferences(PREFS_NAME, 0);
        	final long lastScanTime = prefs.getLong(KEY_LAST_SCAN_TIME, 0);
        	// Math.abs counts a clock set backwards as elapsed time too: a last time of 1,000,000
        	// and a current time of 700,000 give 300,000, which is under the interval, so the scan
        	// is skipped.
        	long scanInternal = Math.abs(System.currentTimeMillis() - lastScanTime);
        	if( scanInternal < SCAN_INTERVAL_MS ){
        		QLog.info(TAG, "startScan cancel, last scanInternal="+scanInternal);
        		stopSelf();
        	} else{
        		Message msg = mServiceHandler.obtainMessage();
				msg.what = MSG_SCAN;
				mServiceHandler.sendMessage(msg);
        	}
    	}
    	
	    return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent){
    	return null;
    }

    /**
     * Background priority plus THREAD_PRIORITY_LESS_FAVORABLE puts the scan thread slightly below
     * the usual background level.
     */
    public void run() {
    	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
    			+ android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE);
    	Looper.prepare();

    	mServiceLooper = Looper.myLooper();
    	// The handler must be created after Looper.prepare on this thread, because its no-argument
    	// constructor binds to the current thread's looper.
    	mServiceHandler = new ServiceHandler();
    	
    	Looper.loop();
    }

    private final class ServiceHandler extends Handler {


    	@Override
    	public void handleMessage(Message msg){
    		QLog.info(TAG, "handleMessage:"+ msg.what);
    		switch(msg.what){
    			case MSG_SCAN:
    				if( sState == STATE_IDLE ){
    					mWakeLock.acquire();
    					// finishScan runs even when doScan returned early after a cancel or an
    					// empty table, so the last scan time is recorded then too; the wake lock
    					// taken above is released in onScanCollapsed.
    					doScan();
    					finishScan(applicationContext);
    				}
    				break;
    			default:
    				break;
    		}
    	}
    }

    @Override
    public void onDestroy(){
    	QLog.info(TAG, "onDestory.");
    	// A scan may still be running on the looper thread; the cancelled state makes doScan
    	// return at its next check.
    	cancelScan();
		unregisterReceiver(mediaScannerReceiver);
    	while (mServiceLooper == null){
    		synchronized (this){
    			try {
    				wait(100);
    			} catch (InterruptedException ex){
    			}
    		}
    	}
    	mServiceLooper.quit();
    	// Killing the process ends the looper thread even in the middle of a scan, along with
    	// everything else in the process.
    	android.os.Process.killProcess(android.os.Process.myPid());
    }

	public static long getScanStartTime() {
		return sScanStartTime;
	}

    /** 初始化要skip的sdcard根目录下的路径 */
    private static void initSkipPrefixes(){
    	SKIP_PRE_FIX = new ArrayList<String>();
    	List<String> sdCardRoots = FastScannerUtils.getStorageVolumes(QQVRBrowserApp.getInstance().getApplicationContext());
    	for(String root : sdCardRoots) {
    		SKIP_PRE_FIX.add(root + "/android/data");
    	}
    }

	/**
	 * Storage volumes that are listed but not mounted (for example unmounted or removed); files
	 * under them are skipped by DirectoryMaintainer.addFile.
	 */
	public static List<String> getDisabledStoragePaths() {
		List<String> disabled = new ArrayList<String>();
		List<String> volumes = FastScannerUtils.getStorageVolumes(QQVRBrowserApp.getInstance());
		if (volumes != null) {
			for (String volume : volumes) {
				String state = Environment.getExternalStorageState(new File(volume));
				// startsWith treats both "mounted" and "mounted_ro" as mounted, so read-only
				// volumes are not listed as disabled.
				if (state != null && !state.startsWith(Environment.MEDIA_MOUNTED)) {
					disabled.add(volume);
				}
			}
		}
		return disabled;
	}

	public static List<String> getSkipPrefixes() {
		// Builds the list on first use if onCreate has not yet run in this process.
		if (SKIP_PRE_FIX == null)
			initSkipPrefixes();
		return SKIP_PRE_FIX;
	}

    /** 1.如果数据库中没有数据，则不进行scan，应采用系统方案 <br>
    	2.除去应该skip的目录<br>
    	3.除去被删除的目录<br>
    	4.比较每项目录的最后更改内容时间，如果有差异则更新<br> */
    private void doScan(){
        QLog.info(TAG, "doScan");
    	sState = STATE_SCANNING;
    	mDirecoryMaintainer.markScanFinishing();
    	sScanStartTime = System.currentTimeMillis();
    	ContentResolver cr = applicationContext.getContentResolver();
    	if(cr == null){
    		QLog.info(TAG, "getContentResolver failed!");
    		return ;
    	}
    	
    	List<String> mountedSdCardRoots = FastScannerUtils.getStorageVolumes(applicationContext);
		// Media store rows outside every currently mounted volume root are removed first, so later
		// phases see only paths on mounted storage.
		FastScanDBHelper.deleteRedundantRecords(cr, mountedSdCardRoots);
		long timeStart = System.currentTimeMillis();
		// Rows without a bucket_id are filled before directories are read, because the bucket
		// queries in FastScanDBHelper find files only by that id.
		Map<Uri, String> noBucketIdFiles = FastScanDBHelper.getNullBucketFiles(cr);
		if (noBucketIdFiles != null) {
            // Cancellation is checked once before the fill loop, not inside it, so the whole fill
            // runs once it has started.
            if(sState == STATE_CANCELLED) {
                QLog.info(TAG, "doScan canceled -");
                return;
            }
			for(Map.Entry<Uri, String> entry : noBucketIdFiles.entrySet()) {
				mDirecoryMaintainer.fillBucketIdToDB(entry.getKey(), entry.getValue(), cr);
				QLog.info(TAG, "fill without bucketId:" + entry.getValue());
			}
			QLog.info(TAG, "fill " + noBucketIdFiles.size() + " records without bucketId, use "
									+ (System.currentTimeMillis() - timeStart) + "ms");
		}
		long t1 = System.currentTimeMillis();
		Map<String, Long> values = FastScanDBHelper.getAllDirs(cr);
		// With no directory rows there is nothing to compare against, so the fast scan gives up,
		// as its log message says, leaving the work to the system media scan.
		if(values == null || values.isEmpty()){
			QLog.debug(TAG, "Files table contains no data, need system media-scan!");
			return ;
		}
		QLog.info(TAG, "get all dirs use " + (System.currentTimeMillis() - t1) + "ms");
    	
    	if(mountedSdCardRoots != null && !mountedSdCardRoots.isEmpty()){
    		// 检查是否有新添加的sd card，如果有的话，暴力扫描
    		for(String sdRoot : mountedSdCardRoots){
				if (sState == STATE_CANCELLED) {
					QLog.info(TAG, "doScan canceled --");
					return;
				}
    			// A mounted root already present in the directory table is known; one missing from
    			// it is treated as newly inserted storage and passed to addSdCardRoot.
    			if( values.containsKey(sdRoot) ){
    				continue;
    			}
    			// 其实是新挂载的sd card
    			File sdRootFile = new File(sdRoot);
    			if( !sdRootFile.exists() || !sdRootFile.isDirectory() ){
    				continue;
    			}
	    		QLog.info(TAG, "add sdCard root:"+sdRoot);
	    		mDirecoryMaintainer.addSdCardRoot(sdRootFile, cr, applicationContext);
    		}
    	}

    	// Ancestors of the mounted roots, such as "/storage" above "/storage/emulated/0", are
    	// dropped from the map and their non-image, non-video rows deleted, so they are never
    	// compared below.
    	List<String> unusefulDirs = getParentDirs(mountedSdCardRoots);
        // 理论上无效的目录需要删除
    	for(String path : unusefulDirs){
    		QLog.info(TAG, "remove useless path:"+path);
    		values.remove(path);
    	}
    	FastScanDBHelper.deleteFromSystemDB(unusefulDirs, cr);

		t1 = System.currentTimeMillis();
    	Iterator<Map.Entry<String, Long>> iterator = values.entrySet().iterator();
    	Map.Entry<String, Long> entry = null;
    	// 过滤掉需要skip的目录
		if (sState == STATE_CANCELLED) {
			QLog.info(TAG, "doScan canceled --");
			return;
		}
    	while(iterator.hasNext()){
    		entry = iterator.next();
            String dirPath = entry.getKey();
            for(String pre : SKIP_PRE_FIX){
            	QLog.info(TAG,"SKIP_PRE_FIX="+SKIP_PRE_FIX.size()+",entry="+entry+",dirPath="+dirPath);
                // A match removes the entry through the iterator, so the map is not changed behind
                // the loop, and the break avoids a second remove of the same entry.
                if( FastScannerUtils.normalizeVolumePath(dirPath).startsWith(pre) ){
                    QLog.info(TAG,dirPath+" will be skipped!");
                    iterator.remove();
                    break;
                }
            }
        }
    	QLog.info(TAG, "filter dirs use " + (System.currentTimeMillis() - t1) + "ms");
        // 迭代检查每项目录的最后更改时间，如果有差异则更新数据库
    	for(Map.Entry<String, Long> e : values.entrySet()){
			if (sState == STATE_CANCELLED) {
				QLog.info(TAG, "doScan canceled ---");
				return;
			}
    		String dirPath = e.getKey();
    		File dirFile = new File(dirPath);
    		// A directory missing from disk is handed to deletePath instead of being updated.
    		if( !dirFile.exists() ){
    			mDirecoryMaintainer.deletePath(dirPath, cr);
    		} else{
    			if(!dirFile.isDirectory()){
    				QLog.debug(TAG, dirPath + " is not a directory!");
    			}
    			// File.lastModified is in milliseconds and the stored value in seconds, so 5,123
    			// ms becomes 5 and matches a stored 5; any other difference triggers updateDir.
    			long lastModifyDevice = dirFile.lastModified() /1000;
    			long lastModifyDB = e.getValue();
    			if(lastModifyDevice != lastModifyDB){
    				// A DB key that differs from getAbsolutePath is only logged, and the update
    				// still goes ahead.
    				if(!e.getKey().equals(dirFile.getAbsolutePath())){
    					QLog.debug(TAG, "NOTICE difference, DB record is:"+e.getKey()+" but real path is:"+dirFile.getAbsolutePath());
    				}
    				mDirecoryMaintainer.updateDir(dirFile, cr, applicationContext);
    			}
    		}
    	}
    }

    /**
     * @param dirPaths 传入多个文件夹路径，str1, str2, str3...
     * @return 这些文件夹的所有上级目录（不重复）
     */
	private List<String> getParentDirs(List<String> dirPaths) {

		List<String> parents = new LinkedList<String>();
		for (String s : dirPaths) {
			File tmp = new File(s);
			// Walks up to the filesystem root, so "/storage/emulated/0" yields
			// "/storage/emulated", "/storage" and "/" in that order; contains skips ancestors
			// already added for an earlier path.
			while (tmp.getParentFile() != null) {
				String path = tmp.getParent();
				tmp = tmp.getParentFile();
				if (!parents.contains(path))
					parents.add(path);
			}
		}

		return parents;
	}

    @Override
    public void onScanCollapsed(){
    	// Override of the DirectoryMaintainer listener callback: it releases the wake lock taken
    	// in handleMessage and stops the service, which leads to onDestroy.
    	mWakeLock.release();
    	stopSelf();
    }

    public void cancelScan(){
    	QLog.info(TAG, "cancelScan.");
    	sState = STATE_CANCELLED;
    }

    private void finishScan(Context context){
    	ContentResolver cr = applicationContext.getContentResolver();
    	// STATE_SELF_SCANNING is set before handing off to mDirecoryMaintainer.finishScan, so any
    	// later MSG_SCAN in this instance is ignored.
    	sState = STATE_SELF_SCANNING;
    	SharedPreferences prefs = applicationContext.getSharedPreferences(PREFS_NAME, 0);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putLong(KEY_LAST_SCAN_TIME, System.currentTimeMillis());
    	// commit writes synchronously, so the scan time is stored before
    	// mDirecoryMaintainer.finishScan runs.
    	editor.commit();
    	QLog.info(TAG, "self scan collapse:"+(System.currentTimeMillis()-sScanStartTime)+"ms");
    	mDirecoryMaintainer.finishScan(cr, context);
    }

    /**
     * A system media scan starting mid-run cancels the fast scan, and doScan returns at its next
     * state check.
     */
    private final BroadcastReceiver mediaScannerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
                QLog.info(TAG ,"media scanner started while fastscanner is running...");
                cancelScan();
            }
        }
    };
}
