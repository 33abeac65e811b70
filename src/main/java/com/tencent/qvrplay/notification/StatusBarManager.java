/*
 * Builds and posts the app's status bar notifications from download and install state. Each
 * add*StatusBar method reads current counts from DownloadProxy, VideoDownloadProxy or its own
 * fields, cancels the notification ids that would clash with it, and then either posts a
 * Notification through postNotification or hands title, content and ticker extras to
 * DownloadingService or SelfUpdateService through startService. The singleton keeps a map of
 * finished videos for notification 102, a silent-install data source filled by
 * setSilentInstallData and read when the ApkResourceManager callback reports result 2, and the
 * timestamp shouldRefresh uses to throttle progress. Construction registers that callback;
 * clearAll unregisters it.
 */
package com.tencent.qvrplay.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.downloader.DownloadInfoWrapper;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.downloader.SimpleDownloadInfo;
import com.tencent.qvrplay.downloader.VideoDownloadProxy;
import com.tencent.qvrplay.local.app.ApkResourceManager;
import com.tencent.qvrplay.local.app.callback.ApkResCallback;
import com.tencent.qvrplay.local.app.model.LocalApkInfo;
import com.tencent.qvrplay.model.bean.VideoDownloadInfo;
import com.tencent.qvrplay.notification.service.DownloadingService;
import com.tencent.qvrplay.notification.service.NotificationService;
import com.tencent.qvrplay.notification.service.SelfUpdateService;
import com.tencent.qvrplay.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StatusBarManager {

    private static final String TAG = "StatusBarManager";
    public static final int ICON = R.drawable.logo72;

    private Context context;
    private SilentInstallSucDataSource silentInstallDataSource;
    /**
     * Zero means no progress refresh has happened yet, which shouldRefresh treats as an immediate
     * refresh.
     */
    private long lastProgressTime = 0;
    private long currentTime = 0;
    public int statusCount = 0;
    /**
     * Set by addDownloadingStatusBar to the active video count and read there to decide whether
     * the notification_type extra is added.
     */
    public int videoDownloadCount = 0;
    /**
     * Keyed by video key; backs notification 102 and is changed only by addDownloadedStatusBar in
     * this class.
     */
    private ConcurrentHashMap<String, VideoDownloadInfo> downloadedVideos = new ConcurrentHashMap<String, VideoDownloadInfo>();
    private static StatusBarManager instance = null;
    NotificationManager notificationManager;

    /**
     * Returns the live map rather than a copy, so callers see and can change the same entries the
     * notification is built from.
     */
    public ConcurrentHashMap<String, VideoDownloadInfo> getDownloadedVideos() {
        return downloadedVideos;
    }

    public static synchronized StatusBarManager getInstance() {
        if (null == instance) {
            instance = new StatusBarManager();
        }
        return instance;
    }

    /**
     * Uses the application object as context, so the singleton holds nothing tied to an activity;
     * the APK callback stays registered until clearAll.
     */
    private StatusBarManager() {
        context = QQVRBrowserApp.getInstance();
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        registerApkCallback();
    }


    /**
     * Starts DownloadingService with no extras before cancelling every notification this app has
     * posted; the catch covers a null notificationManager.
     */
    public void clearDownloadNotifications() {
        DownloadingService.start(context);
        try {
            notificationManager.cancelAll();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void cancelNotification(int id) {
        try {
            notificationManager.cancel(id);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregistering first means no later APK callback can repost notification 107 after the
     * cancel; the instance itself stays and a later getInstance() returns it without the callback.
     */
    public void clearAll() {
        unregisterApkCallback();

        try {
            notificationManager.cancelAll();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void updateApkList(List<LocalApkInfo> infos) {

    }


    public void onProgressChanged(int appId, long completeSize) {
    }

    /**
     * Entry point for notification 101 and for the self-update bar when this app's own package is
     * downloading.
     */
    public void addDownloadingStatusBar(boolean bShowTip) {

        ArrayList<DownloadInfo> downloadingList = DownloadProxy.getInstance()
                .getDownloadingInfos(true);
        List<VideoDownloadInfo> videoDownloadInfos = VideoDownloadProxy.getInstance(context)
                .getActiveInfos();
        videoDownloadCount = videoDownloadInfos.size();
        // App downloads and active videos are counted together: 2 apps plus 1 video gives 3.
        int dLoadingCount = downloadingList != null ? downloadingList.size() : 0;
        if (videoDownloadInfos != null) {
            dLoadingCount += videoDownloadInfos.size();
        }
        QLog.debug(TAG, "addDownloadingStatusBar, born is " + bShowTip + ",dLoadingCount is " + dLoadingCount);
        // With nothing downloading, DownloadingService is started with born false and no
        // notification data.
        if (dLoadingCount <= 0) {
            try {
                Intent intent = new Intent(context, DownloadingService.class);
                intent.putExtra("born", false);
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        String title;
        String ticker;
        String content;
        if (dLoadingCount == 1) {
            String infoName;
            if (downloadingList != null && downloadingList.size() > 0) {
                DownloadInfo downloadInfo = downloadingList.get(0);
                // A single download of this app's own package hands over to the self-update bar
                // with the same tip flag and builds no downloading notification.
                if (downloadInfo.packageName.equals(context.getPackageName())) {
                    if (!bShowTip) {
                        addSelfUpdateStatusBar(false, true, SimpleDownloadInfo.getPercent(downloadInfo));
                        return;
                    } else {
                        addSelfUpdateStatusBar(true, true, SimpleDownloadInfo.getPercent(downloadInfo));
                        return;
                    }
                }
                infoName = downloadInfo.name;
            } else {
                // With one item in total and no app download, that item must be the first active
                // video.
                infoName = videoDownloadInfos.get(0).getVideoName();
            }
            ticker = context.getResources().getString(R.string.downloading_notification_one_title,
                    infoName);
        } else {
            ticker = context.getResources().getString(R.string.downloading_notification_more_title,
                    dLoadingCount);
        }
        StringBuilder senbe = new StringBuilder();
        // For several items, this app's own download is skipped and taken off dLoadingCount, so
        // the title counts only the others: 2 app downloads (one of them this app's) plus 1 video
        // gives 3, then 2.
        if (dLoadingCount > 1) {
            List<DownloadInfoWrapper> wrappers = new ArrayList<DownloadInfoWrapper>(dLoadingCount);
            if (downloadingList != null && downloadingList.size() > 0) {
                Iterator<DownloadInfo> itor = downloadingList.iterator();
                while (itor.hasNext()) {
                    DownloadInfo info = itor.next();
                    if (info.packageName.equals(context.getPackageName())) {
                        --dLoadingCount;
                        continue;
                    }
                    wrappers.add(new DownloadInfoWrapper(info));
                }
            }
            if (videoDownloadInfos != null && videoDownloadInfos.size() > 0) {
                Iterator<VideoDownloadInfo> iterator = videoDownloadInfos.iterator();
                while (iterator.hasNext()) {
                    VideoDownloadInfo info = iterator.next();
                    wrappers.add(new DownloadInfoWrapper(info));
                }
            }
            // Newest first
            Collections.sort(wrappers, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compare((DownloadInfoWrapper) lhs, (DownloadInfoWrapper) rhs);
                }

                public int compare(DownloadInfoWrapper lhs, DownloadInfoWrapper rhs) {
                    long diff = rhs.getCreateTime() - lhs.getCreateTime();
                    return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
                }
            });
            // Names are joined with " 、" and no separator follows the last index; empty names are
            // left out.
            for (int i = 0; i < dLoadingCount; i++) {
                DownloadInfoWrapper info = wrappers.get(i);
                if (info != null) {
                    String name = info.getName();
                    if (!TextUtils.isEmpty(name)) {
                        senbe.append(name);
                        if (i != dLoadingCount - 1)
                            senbe.append(" 、");
                    }
                }
                if (info != null && info.infoType == DownloadInfoWrapper.InfoType.App && info.appInfo != null && info.appInfo.packageName.equals(context.getPackageName())) {
                    if (!bShowTip)
                        addSelfUpdateStatusBar(false, true, SimpleDownloadInfo.getPercent(info.appInfo));
                    else
                        addSelfUpdateStatusBar(true, true, SimpleDownloadInfo.getPercent(info.appInfo));
                }
            }
            title = context.getResources().getString(R.string.downloading_notification_more_title,
                    dLoadingCount);
            content = senbe.toString();
        } else {
            content = context.getResources().getString(R.string.downloading_notification_content);
            title = ticker;
        }

        // Notification 101 is described only through extras; the notification_type extra of 123 is
        // added only when no video is active.
        Intent intent = new Intent(context, DownloadingService.class);
        intent.putExtra("born", true);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("ticker", ticker);
        intent.putExtra("notification_id", 101);
        if (videoDownloadCount <= 0) {
            intent.putExtra("notification_type", 123);
        }
        // A SecurityException from startService is swallowed, so that update is skipped without
        // notice.
        try {
            context.startService(intent);
        } catch (SecurityException e) {
        }
    }

    /**
     * True removes the key and false stores it, then notification 102 is rebuilt from the whole
     * map, newest first, with names joined by commas.
     */
    public void addDownloadedStatusBar(boolean bDownloaded, String key) {
        QLog.debug(TAG, "VideoDownloadInfo videoId== " + key);
        QLog.debug(TAG, "is downloadedStatusBar for delete? " + bDownloaded);
        if (bDownloaded) {
            downloadedVideos.remove(key);
        } else {
            // ConcurrentHashMap rejects null values, so put throws NullPointerException if the
            // proxy has no info for the key.
            downloadedVideos.put(key, VideoDownloadProxy.getInstance(context)
                    .getVideoDownloadInfo(key));
        }

        QLog.debug(TAG, "addDownloadedStatusBar, downloaded video is " + downloadedVideos.size());
        int count = downloadedVideos.size();
        List<DownloadInfoWrapper> wrappers = new ArrayList<DownloadInfoWrapper>(count);
        // Once the last video is removed, notification 102 is cancelled instead of being reposted
        // empty.
        if (count <= 0) {
            notificationManager.cancel(102);
            return;
        }

        if (downloadedVideos != null && downloadedVideos.size() > 0) {
            Set<String> autoDownloadingVideoSet = downloadedVideos.keySet();
            for (String seriesId : autoDownloadingVideoSet) {
                if (TextUtils.isEmpty(seriesId))
                    continue;
                VideoDownloadInfo downloadInfo = downloadedVideos.get(seriesId);
                wrappers.add(new DownloadInfoWrapper(downloadInfo));
            }

            // Newest first
            Collections.sort(wrappers, new Comparator() {

                @Override
                public int compare(Object arg0, Object arg1) {
                    return this.compare((DownloadInfoWrapper) arg0, (DownloadInfoWrapper) arg1);
                }

                public int compare(DownloadInfoWrapper arg0, DownloadInfoWrapper arg1) {
                    long diff = arg1.getCreateTime() - arg0.getCreateTime();

                    return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
                }
            });
        }
        StringBuilder sbuder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            DownloadInfoWrapper info = wrappers.get(i);
            if (info != null) {
                String name = info.getName();
                if (!TextUtils.isEmpty(name)) {
                    sbuder.append(name);
                    if (i != count - 1)
                        sbuder.append(",");
                }
            }

        }
        String content = sbuder.toString();
        // After a removal the ticker argument is null so the refresh does not announce itself
        // again; after an addition it repeats the joined names.
        final String title = bDownloaded ? null : content;


        Intent intent = new Intent(context, NotificationService.class);
        intent.putExtra("notification_id", 102);
        intent.putExtra("notification_action", 125);
        // Tap and delete intents differ only in extras, which PendingIntent matching ignores, so
        // the distinct request codes 102 and 0 keep FLAG_CANCEL_CURRENT from replacing one with
        // the other.
        PendingIntent contentIntent = PendingIntent.getService(context, 102,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent downIntent = new Intent(context, NotificationService.class);
        downIntent.putExtra("notification_id", 102);
        downIntent.putExtra("notification_action", 124);
        PendingIntent deleteIntent = PendingIntent.getService(context, 0, downIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification n = StatusBarUtil.createNotificationWithIcon(context,
                R.drawable.notification_manual_icon,
                content, "下载完成", title, System
                        .currentTimeMillis(), contentIntent,
                deleteIntent,
                true, false);
        postNotification(102, n);
    }

    /**
     * Empty data or bShow false cancels notification 106; otherwise the title is formatted with
     * data, and the empty Intent is what getActivity wraps as the tap target.
     */
    public void addSilentInstallStatusBar(String data, boolean bShow) {
        if (TextUtils.isEmpty(data) || !bShow) {
            notificationManager.cancel(106);
            return;
        }
        String title = context.getResources().getString(R.string.silent_install_notification_title,
                data);
        Intent intent = new Intent();
        PendingIntent contentIntent = PendingIntent
                .getActivity(context, 106, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification n = StatusBarUtil.createNotification(context, title, null, title, contentIntent, false,
                true);
        // Notification 112 is cancelled only when a notification was actually built to replace it.
        if (null != n) {
            notificationManager.cancel(112);
            postNotification(106, n);
        }
    }

    /**
     * Rebuilds notification 107 from the silent-install data source; a null or empty source
     * cancels it.
     */
    public void addSilentInstallSucStatusBar(boolean bShowTip) {
        if (silentInstallDataSource == null || silentInstallDataSource.isEmpty()) {
            notificationManager.cancel(107);
            return;
        }

        notificationManager.cancel(112);
        notificationManager.cancel(107);
        String data = silentInstallDataSource.joinNames();
        int count = silentInstallDataSource.count();
        String title, content, dataReportType = null;
        String ticker = null;
        // One entry uses its only package as the notification_data extra and a fixed content;
        // several entries put the count in the title and the joined names in the content.
        if (count == 1) {
            dataReportType = silentInstallDataSource.getOnlyPackage();
            title = context.getResources().getString(
                    R.string.silent_install_suc_notification_single_title, data);
            content = context.getResources().getString(
                    R.string.silent_install_suc_notification_single_content);
        } else {
            title = context.getResources().getString(
                    R.string.silent_install_suc_notification_more_title, count);
            content = data;
        }

        // The ticker stays null unless bShowTip asks for it.
        ticker = bShowTip ? title : ticker;

        Intent intent = new Intent(context, NotificationService.class);
        intent.putExtra("notification_id", 107);
        intent.putExtra("notification_data", dataReportType);
        PendingIntent contentIntent = PendingIntent
                .getService(context, 107,
                        intent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent downIntent = new Intent(context, NotificationService.class);
        downIntent.putExtra("notification_id", 107);
        // The delete intent uses offsetNotificationId(107), which is 1107, as its request code so
        // it cannot be matched to the tap intent's 107.
        PendingIntent deleteIntent = PendingIntent.getService(context, offsetNotificationId(107), downIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification n = StatusBarUtil.createNotificationWithIcon(context,
                R.drawable.notification_manual_icon,
                title, content, ticker, System.currentTimeMillis(),
                contentIntent, deleteIntent,
                true, false);
        postNotification(107, n);
    }

    /**
     * A count of zero or less cancels notification 108 instead of showing it.
     */
    public void addWaitingInstallStatusBar(int count, boolean bShowTip) {
        if (count <= 0) {
            notificationManager.cancel(108);
            return;
        }

        String title = context.getResources().getString(
                R.string.watting_install_notification_title, count);
        String content = context.getResources().getString(
                R.string.watting_install_notification_content);
        Intent intent = new Intent(context, NotificationService.class);
        intent.putExtra("notification_id", 108);
        // Without FLAG_CANCEL_CURRENT an existing PendingIntent with code 108 is reused as-is,
        // which is harmless here because its extras never change.
        PendingIntent contentIntent = PendingIntent
                .getService(context, 108, intent,
                        PendingIntent.FLAG_IMMUTABLE);
        String tipTitle = bShowTip ? title : null;

        Notification n = StatusBarUtil.createNotification(context, title, content, tipTitle, contentIntent,
                true, false);
        notificationManager.cancel(112);
        postNotification(108, n);
    }

    public void addNetworkSwitchPausesStatusBar(final boolean bShowTip, final int pauseCount) {
        QLog.debug(TAG, "addNetworkSwitchPausesStatusBar, born is " + bShowTip + ",pauseCount is " + pauseCount);
        // Own-package failed and queued downloads are taken off first: pauseCount 3 with 1 failed
        // self and 0 queued leaves 2, so notification 109 is shown; bShowTip false cancels it
        // whatever the count.
        if (pauseCount - (DownloadProxy.getInstance().getFailedSelfCount() + DownloadProxy
                .getInstance().getQueuingSelfCount()) <= 0 || !bShowTip) {
            notificationManager.cancel(109);
            return;
        }
        // Cancelling 113 here, while addNetWorkDisconnectedStatusBar cancels 109, keeps the two
        // network-failure notifications from showing together.
        notificationManager.cancel(112);
        notificationManager.cancel(113);

        String title = context.getResources().getString(R.string.fail_notification_title);
        String content = context.getResources().getString(R.string.downloading_notification_content);

        Intent intent = new Intent(context, NotificationService.class);
        intent.putExtra("notification_id", 109);
        intent.putExtra("show_net_warn_dialog", true);
        // The notification_type extra of 123 is added when app downloads failed but no video did,
        // or app downloads are running while no video is.
        if ((VideoDownloadProxy.getInstance(context).getFailedCount() == 0 && DownloadProxy
                .getInstance().getFailedNonUiCount() != 0)
                || (VideoDownloadProxy.getInstance(context).getDownloadingCount() == 0
                && DownloadProxy
                .getInstance().getDownloadingCount() != 0)) {
            intent.putExtra("notification_type", 123);
        }
        PendingIntent contentIntent = PendingIntent
                .getService(context, 109, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification n = StatusBarUtil.createNotification(context, title, content,
                title, contentIntent, true, false);
        postNotification(109, n);
        QLog.debug(TAG, "send NOTIFICATION_ID_NETWORK_SWITCH_THEN_PAUSE");

    }

    /**
     * Same born false start as addDownloadingStatusBar's empty path.
     */
    private void startDownloadingService() {
        Intent intent = new Intent(context, DownloadingService.class);
        intent.putExtra("born", false);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addNetWorkDisconnectedStatusBar(boolean bShowTip, int pauseCount) {
        QLog.debug(TAG, "addNetWorkDisconnectedStatusBar,born is " + bShowTip + ",pauseCount is " + pauseCount);
        // Uses the same own-package deduction as addNetworkSwitchPausesStatusBar, but bShowTip
        // only picks the ticker here and never suppresses notification 113.
        if (pauseCount - (DownloadProxy.getInstance().getFailedSelfCount() + DownloadProxy
                .getInstance().getQueuingSelfCount()) <= 0) {
            try {
                notificationManager.cancel(113);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return;
        }
        startDownloadingService();
        notificationManager.cancel(112);
        notificationManager.cancel(109);
        String title = context.getResources().getString(R.string.network_fail_notification_title);
        String content = context.getResources().getString(R.string.downloading_notification_content);
        Intent intent = new Intent(context, NotificationService.class);
        intent.putExtra("notification_id", 113);
        PendingIntent contentIntent = PendingIntent
                .getService(context, 113, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String tip = bShowTip ? title : null;
        Notification n = StatusBarUtil.createNotification(context, title, content,
                tip, contentIntent, true, false);
        postNotification(113, n);

    }

    // Throttles progress refreshes to one per 700 ms, except near the start and end.
    public boolean shouldRefresh(int percent) {
        // With the last refresh at 1000 ms, a call at 1500 ms with percent 50 returns false and
        // keeps 1000; a call at 1700 ms returns true and stores 1700. Percent 0 or less, or 95 or
        // more, always refreshes and resets the clock.
        currentTime = System.currentTimeMillis();
        boolean shouldRefresh = false;
        if (lastProgressTime == 0 || (currentTime - lastProgressTime) >= 700 || percent >= 95 || 0 >= percent) {
            shouldRefresh = true;
            lastProgressTime = currentTime;
        }
        return shouldRefresh;
    }

    /**
     * False for bShowDownloading stops the self-update service through born false; true builds the
     * self-update notification from the first download of this app's package.
     */
    public void addSelfUpdateStatusBar(boolean bShowDownloading, boolean bShowTip, int percent) {
        QLog.debug(TAG,"addSelfUpdateStatusBar, percent is " + percent);
        boolean hasNetworkWarn = false;
        Intent intent;
        if (!bShowDownloading) {
            intent = new Intent(context, SelfUpdateService.class);
            intent.putExtra("born", false);
            try {
                context.startService(intent);
            } catch (SecurityException e) {
            }
            return;
        }

        List<DownloadInfo> infos = DownloadProxy.getInstance().getDownloadInfosByPackage(context.getPackageName());
        if (infos == null || infos.isEmpty()) {
            return;
        }

        DownloadInfo info = infos.get(0);
        if (info == null) {
            return;
        }
        QLog.debug(TAG, "selfupdate info download state is " + info.downloadState);
        // A FAIL or PAUSED download picks its title by connectivity: none gives the
        // network-failure title, a connection that is not wifi gives the failure title and sets
        // the warning-dialog extra, and wifi gives the pause title.
        boolean isNetWorkFail = (info.downloadState == SimpleDownloadInfo.DownloadState.FAIL || info.downloadState == SimpleDownloadInfo.DownloadState.PAUSED);
        String title;
        if (isNetWorkFail) {
            if (!SystemUtils.isNetworkConnected()) {
                title = context.getResources().getString(
                        R.string.network_fail_notification_selfupdate_title);
            } else if (!SystemUtils.getNetworkType(context).equalsIgnoreCase("wifi")) {
                QLog.debug(TAG, "addSelfUpdateStatusBar, network is " + SystemUtils.getNetworkType(context));
                title = context.getResources().getString(
                        R.string.fail_notification_selfupdate_title);
                hasNetworkWarn = true;
            } else {
                title = context.getResources().getString(
                        R.string.selfupdate_notification_pause);
            }
        } else {
            // A percent from 1 to 99 is appended after two spaces, so 42 shows the message
            // followed by "  42%".
            if (percent > 0 && percent < 100) {
                title = context.getResources().getString(
                        R.string.selfupdate_notification_msg)
                        + "  "
                        + String.valueOf(percent) + "%";
            } else {
                // A SUCC download at 0 or 100 percent stops the self-update service instead of
                // posting anything.
                if ((percent == 100 || percent == 0) && info.downloadState == SimpleDownloadInfo.DownloadState.SUCC) {
                    QLog.debug(TAG, "self update completed");
                    intent = new Intent(context, SelfUpdateService.class);
                    intent.putExtra("born", false);
                    try {
                        context.startService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                title = context.getResources().getString(R.string.selfupdate_notification_msg);
            }
        }
        String content;
        if (percent != 100 && percent != 0 || info.downloadState != SimpleDownloadInfo.DownloadState.SUCC) {
            content = context.getResources().getString(
                    R.string.downloading_notification_content);
        } else {
            content = context.getResources()
                    .getString(R.string.sleftupdate_clickinstall);
        }
        // Id 105 is used only while percent is not 100 and the state is not SUCC; percent 100 in
        // any state, or a SUCC state at any percent, gives 114.
        int notificationId = percent != 100 && info.downloadState != SimpleDownloadInfo.DownloadState.SUCC ? 105 : 114;

        String finalTitle = bShowTip ? title : null;

        intent = new Intent(context, SelfUpdateService.class);
        intent.putExtra("born", true);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("ticker", finalTitle);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("notification_show_net_warn_dialog", hasNetworkWarn);


        try {
            context.startService(intent);
        } catch (SecurityException e) {
        }
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onCountChanged(int count) {
    }

    /**
     * Result 2 for a package held in the silent-install data source rebuilds notification 107
     * without a ticker; every other result is ignored.
     */
    private ApkResCallback.Stub apkResCallback = new ApkResCallback.Stub() {
        @Override
        public void onApkProgress(LocalApkInfo info, int result) {
            if (info != null) {
                if (result == 2) {
                    if (silentInstallDataSource != null && !silentInstallDataSource.isEmpty()) {
                        if (silentInstallDataSource.contains(info.packageName)) {
                            StatusBarManager.getInstance().addSilentInstallSucStatusBar(
                                    false);
                        }
                    }
                }
            }
        }

    };

    private void registerApkCallback() {
        ApkResourceManager.getInstance().registerCallback(apkResCallback);
    }

    private void unregisterApkCallback() {
        ApkResourceManager.getInstance().unregisterCallback(apkResCallback);
    }

    private void refreshDownloading(boolean bShowTip) {
        getInstance().addDownloadingStatusBar(bShowTip);
    }

    /**
     * Shifts an id by 1000 so it can serve as a second request code for the same notification: 107
     * becomes 1107.
     */
    public static int offsetNotificationId(int id) {
        return id + 1000;
    }

    /**
     * Synchronized so cancel and notify pairs from different threads do not interleave; cancelling
     * first reposts the notification rather than updating it in place. A null notification is
     * ignored, and any Throwable goes to onNotificationError.
     */
    public synchronized void postNotification(int notificationId, Notification notification) {
        if (notification != null) {
            try {
                notificationManager.cancel(notificationId);
                notificationManager.notify(notificationId, notification);
            } catch (Throwable e) {
                onNotificationError(notificationId, "" + e);
            }
        }
    }

    /**
     * flags and isRepet are ignored; this behaves exactly like postNotification.
     */
    public void postNotificationWithFlags(int notificationId, Notification notification, int flags, boolean isRepet) {
        postNotification(notificationId, notification);
    }

    public void onNotificationError(int notificationId, String error) {
    }

    /**
     * Clearing and dropping the source means the next setSilentInstallData starts a new one and
     * addSilentInstallSucStatusBar cancels 107 until then.
     */
    public void clearSilentInstallData() {
        if (silentInstallDataSource != null) {
            silentInstallDataSource.clear();
            silentInstallDataSource = null;
        }
    }

    /**
     * The source is created on first use, so entries accumulate across calls until
     * clearSilentInstallData.
     */
    public void setSilentInstallData(String data, String dataReportType) {
        if (silentInstallDataSource == null) {
            silentInstallDataSource = new SilentInstallSucDataSource();
        }

        silentInstallDataSource.add(data, dataReportType);
    }

}
