/*
 * Sets up the application object. A static block registers keys for the social sharing platforms.
 * onCreate works out which process it is running in and queues one set of init tasks for the main
 * process and another for the ':zionvr' process; any other process gets none. Each activity
 * registers itself, so exitApp can broadcast a scan stop, finish all of them, release sensor, SD
 * card and cache resources, and kill the process. The cache controller and SD card monitor are
 * created lazily, and memory callbacks repeat the same process check before trimming image caches.
 */
package com.tencent.qvrplay.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.google.vrtoolkit.cardboard.sensors.GvrOrientationProvider;
import com.tencent.downloadsdk.DownloadSDKConfig;
import com.tencent.qvrplay.component.fastscanner.SDCardMonitor;
import com.tencent.qvrplay.component.fastscanner.cache.CacheController;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.init.InitManager;
import com.tencent.qvrplay.init.task.ImageLoaderInitTask;
import com.tencent.qvrplay.init.task.LocalVideoInitTask;
import com.tencent.qvrplay.init.task.LoginInitTask;
import com.tencent.qvrplay.init.task.NotificationTask;
import com.tencent.qvrplay.init.task.RdqInitTask;
import com.tencent.qvrplay.init.task.SystemEventInitTask;
import com.tencent.qvrplay.init.task.UmengInitTask;
import com.tencent.qvrplay.utils.SystemUtils;
import com.umeng.socialize.PlatformConfig;

import java.util.HashSet;
import java.util.Set;

public class QQVRBrowserApp extends MultiDexApplication {
    public static final String TAG = "QvrplayApp";
    /**
     * 微信分享的APPID
     */
    private static final String WX_APPID = "YOUR_WEIXIN_APP_ID";
    private static final String WX_SECRET = "YOUR_WEIXIN_APP_SECRET";
    /**
     * QQ、QQZONE分享的APPID
     */
    private static final String QQ_APPID = "YOUR_QQ_APP_ID";
    private static final String QQ_APPKEY = "YOUR_QQ_APP_KEY";
    /**
     * 微博分享的appID
     */
    private static final String WEIBO_APPID = "YOUR_WEIBO_APP_ID";
    private static final String WEIBO_APPKEY = "YOUR_WEIBO_APP_KEY";

    /**
     * Set to the framework-created object in onCreate; getInstance only constructs one itself if
     * it is called before that.
     */
    private static QQVRBrowserApp instance = null;

    /**
     * Only written and read through setReady and isReady; nothing else in this class changes it.
     */
    private boolean ready = false;

    /**
     * Created on the first addActivity call and null until then, which removeActivity and exitApp
     * both allow for.
     */
    private Set<Activity> activities;

    private CacheController cacheController;

    private SDCardMonitor sdCardMonitor;

    static {
        // Runs once when the class loads, so the sharing platforms are configured before onCreate
        // or any share call.
        PlatformConfig.setWeixin(WX_APPID, WX_SECRET);
        PlatformConfig.setQQZone(QQ_APPID, QQ_APPKEY);
        PlatformConfig.setSinaWeibo(WEIBO_APPID, WEIBO_APPKEY, "http://sns.whalecloud.com");
    }

    public static synchronized QQVRBrowserApp getInstance() {
        if (instance == null) {
            instance = new QQVRBrowserApp();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        QLog.debug(TAG, "create start");
        // Stored first, so any code reached after this point gets this object from getInstance
        // rather than a new one.
        instance = this;
        long start = System.currentTimeMillis();

        String packageName = getPackageName();
        // The lookup by pid can return an empty name or one not prefixed by the package; in either
        // case the name is read again from the process command line.
        String processName = SystemUtils.getProcessName(this, android.os.Process.myPid());
        if(TextUtils.isEmpty(processName)||!processName.startsWith(packageName)){
            processName = SystemUtils.readProcessCmdline(android.os.Process.myPid());
        }
        QLog.debug(TAG, "processName=" + processName);
        // Main process: its name equals the package name exactly, e.g. 'com.tencent.qvrplay'. The
        // tasks are queued in this order, and startTasks then runs them.
        if(!TextUtils.isEmpty(processName) && !TextUtils.isEmpty(packageName) && processName.equals(packageName)){//主进程
            InitManager.getInstance().addTask(new UmengInitTask());
            InitManager.getInstance().addTask(new ImageLoaderInitTask());
            InitManager.getInstance().addTask(new SystemEventInitTask());
            InitManager.getInstance().addTask(new LocalVideoInitTask());
            InitManager.getInstance().addTask(new LoginInitTask());
            InitManager.getInstance().addTask(new NotificationTask());
            InitManager.getInstance().addTask(new RdqInitTask(true));
            InitManager.getInstance().startTasks();
            DownloadSDKConfig.enableLog = true;
            // Only the main process asks for a fast scan.
            checkFastScan();
        }else if(!TextUtils.isEmpty(processName) && !TextUtils.isEmpty(packageName) && processName.equals("com.tencent.qvrplay:zionvr")) {//zionvr进程
            QLog.debug(TAG, "processName =  com.tencent.qvrplay:zionvr qwq");
            InitManager.getInstance().addTask(new ImageLoaderInitTask());
            InitManager.getInstance().addTask(new LocalVideoInitTask());
            InitManager.getInstance().addTask(new RdqInitTask(false));
            InitManager.getInstance().startTasks();
        }

        QLog.debug(TAG, "onCreate end time:" + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * The set ignores duplicates, so registering the same activity twice keeps one entry.
     */
    public void addActivity(Activity act) {
        if (activities == null) {
            activities = new HashSet<>();
        }
        activities.add(act);
    }

    /**
     * Does nothing if no activity was ever added.
     */
    public void removeActivity(Activity act) {
        if (activities != null) {
            activities.remove(act);
        }
    }

    /**
     * Order matters: resources are released before killProcess, because that call ends the process
     * and nothing after it can be relied on to run.
     */
    public void exitApp() {
        //正在快速扫描的时候停止快速扫描
        Intent stopScan = new Intent("com.tencent.qvrplay.media.action.STOP_FAST_SCAN");
        stopScan.putExtra("stop", true);
        // Limiting the broadcast to this package keeps it inside the app.
        stopScan.setPackage(getPackageName());
        sendBroadcast(stopScan);
        if (activities != null) {
            synchronized (activities) {
                Activity activity;
                for (Activity act : activities) {
                    activity = act;
                    // Activities that are already finishing are skipped, so finish is not called
                    // on them again.
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        }
        GvrOrientationProvider.destroy();
        if (sdCardMonitor != null) {
            sdCardMonitor.release();
        }
        // The cache manager is released only if a controller was ever created through
        // getCacheController.
        if (cacheController != null && cacheController.getCacheManager() != null) {
            cacheController.getCacheManager().release();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        String packageName = getPackageName();
        String processName = SystemUtils.getProcessName(this, android.os.Process.myPid());
        if(TextUtils.isEmpty(processName)||!processName.startsWith(packageName)){
            processName = SystemUtils.readProcessCmdline(android.os.Process.myPid());
        }
        QLog.debug(TAG, "processName=" + processName);

        // Caches are cleared only in the main and ':zionvr' processes; both branches do the same
        // thing, and any other process skips it.
        if(!TextUtils.isEmpty(processName) && !TextUtils.isEmpty(packageName) && processName.equals(packageName)){//主进程
            ImageLoader.clearMemoryCaches();
        }else if(!TextUtils.isEmpty(processName) && !TextUtils.isEmpty(packageName) && processName.equals("com.tencent.qvrplay:zionvr")){//zionvr进程
            ImageLoader.clearMemoryCaches();
        }

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        String packageName = getPackageName();
        String processName = SystemUtils.getProcessName(this, android.os.Process.myPid());
        if(TextUtils.isEmpty(processName)||!processName.startsWith(packageName)){
            processName = SystemUtils.readProcessCmdline(android.os.Process.myPid());
        }
        QLog.debug(TAG, "processName=" + processName);

        if(!TextUtils.isEmpty(processName) && !TextUtils.isEmpty(packageName) && processName.equals(packageName)){//主进程
            ImageLoader.trimMemoryCaches(level);
        }else if(!TextUtils.isEmpty(processName) && !TextUtils.isEmpty(packageName) && processName.equals("com.tencent.qvrplay:zionvr")){//zionvr进程
            ImageLoader.trimMemoryCaches(level);
        }
    }


    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Lazy: the first call creates the controller and the SD card monitor if needed, and registers
     * the controller as the monitor's listener exactly once.
     */
    public CacheController getCacheController() {
        if (cacheController == null) {
            cacheController = new CacheController();
            getSdCardMonitor().addListener(cacheController);
        }
        return cacheController;
    }

    /**
     * Built with the application context, so it does not hold on to an activity.
     */
    public SDCardMonitor getSdCardMonitor() {
        if (sdCardMonitor == null) {
            sdCardMonitor = new SDCardMonitor(getApplicationContext());
        }
        return sdCardMonitor;
    }

    public void checkFastScan() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("fast_scanner", Context.MODE_PRIVATE);
        // A missing value reads as 0, so the first run always scans. Math.abs also triggers a scan
        // if the clock moved backwards. Example: a scan 300000 ms ago is under the 600000 ms
        // limit, so no broadcast is sent. This method only reads the time and never writes it.
        long scanTime = preferences.getLong("last_scan_time", 0);
        // 距上次扫描超过10分钟才重新扫描
        if (Math.abs(System.currentTimeMillis() - scanTime) > 10 * 60 * 1000) {
            Intent intent = new Intent("com.tencent.qvrplay.media.action.FAST_SCAN");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }

}
