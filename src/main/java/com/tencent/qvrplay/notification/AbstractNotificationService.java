/*
 * Handles taps and swipe-dismissals on the app's status-bar notifications, which arrive here as
 * service start intents. onStart reads the "notification_action" extra and sends action 124 to
 * handleDeleteIntent and every other action to handleNotificationIntent. handleNotificationIntent
 * switches on "notification_id" to open the download page, install or launch packages, cancel a
 * notification or collapse the notification shade. The only state kept between intents is
 * lastNotificationType, the "notification_type" extra minus 122. The service cannot be bound, and
 * subclasses react to id 116 by overriding onActionTriggered.
 */
package com.tencent.qvrplay.notification;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.downloader.AppDownloadMiddleResolver;
import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.ui.activity.MainActivity;
import com.tencent.qvrplay.utils.ApkUtil;
import com.tencent.qvrplay.utils.JumpUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class AbstractNotificationService extends Service {
    /**
     * Offset of the last clicked notification's style from 122; for example, a type of 123 stores
     * 1.
     */
    private int lastNotificationType = 0;
    /**
     * Clears the downloaded-video list held by StatusBarManager when notification 102 is
     * dismissed. Other ids, including the -1 default for a missing extra, are only logged. Always
     * returns true.
     */
    private boolean handleDeleteIntent(Intent intent) {
        int notificationId = intent.getIntExtra("notification_id", -1);
        QLog.debug("AbstractNotificationService", "handleDeleteIntent, notificationId == " + notificationId);
        switch (notificationId) {
            case 102:
                StatusBarManager.getInstance().getDownloadedVideos().clear();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Closes the notification shade by calling the non-public android.app.StatusBarManager class
     * through reflection. Any failure, such as a missing class or method or a denied call, is
     * caught and printed, so the caller carries on.
     */
    private void collapseStatusBar() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        try {
            Object service = getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            if (service != null) {
                Method collapse = null;
                // the hidden method was renamed after API level 16
                if (currentapiVersion <= 16) {
                    collapse = statusbarManager.getMethod("collapse");
                } else {
                    collapse = statusbarManager.getMethod("collapsePanels");
                }
                collapse.setAccessible(true);
                collapse.invoke(service);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a notification tap by its id. The style extra defaults to 122, which gives lastPos 0;
     * a style of 124 gives lastPos 2. dispatchAction passes that value on as the position argument
     * of JumpUtil.startDownloadPage for action 0. Always returns true.
     */
    private boolean handleNotificationIntent(Intent intent) {
        int notificationId = intent.getIntExtra("notification_id", -1);
        int currentStyle = intent.getIntExtra("notification_type", 122);
        String remotedata = null;
        boolean show_net_warn_dialog = intent.getBooleanExtra("show_net_warn_dialog", false);
        QLog.debug("AbstractNotificationService", "showNetWarnDialog is " + show_net_warn_dialog);

        int lastPos = currentStyle - 122;
        lastNotificationType = lastPos;

        switch (notificationId) {
            case 101:
                dispatchAction(0, lastPos, show_net_warn_dialog);
                break;
            case 102:
                dispatchAction(0, lastPos, show_net_warn_dialog);
                // The download page is started first, and only then are the batched
                // downloaded-video entries dropped.
                StatusBarManager.getInstance().getDownloadedVideos().clear();
                break;
            case 103:
                DownloadProxy.getInstance().onInstallingNotificationClicked();
                break;
            case 104:
                dispatchAction(1, lastPos, show_net_warn_dialog);
                break;
            case 105:
                dispatchAction(2, lastPos, show_net_warn_dialog);
                break;
            case 107:
                StatusBarManager.getInstance().clearAll();
                // Every status-bar entry is cleared first; then the package named in
                // "notification_data" is launched. An empty or absent extra launches nothing.
                remotedata = intent.getStringExtra("notification_data");
                if (!TextUtils.isEmpty(remotedata)) {
                    AppDownloadMiddleResolver.getInstance().launchPackage(remotedata);
                }
                break;
            case 109:
            case 113:
                dispatchAction(0, lastPos, show_net_warn_dialog);
                break;
            case 111:
                openMainActivity();
                break;
            case 112:
            case 115:
                // Reads the same "notification_id" extra as above, so this cancels the tapped
                // notification itself; -1 means the extra was missing and nothing is cancelled.
                int dismissId = intent.getIntExtra("notification_id", -1);
                if (-1 != dismissId) {
                    StatusBarManager.getInstance().cancelNotification(dismissId);
                }
                collapseStatusBar();
                break;
            case 114:

                // Self-update: posts the self-update status bar, then looks up download records
                // for this app's own package. Only the first record is checked. When ApkUtil
                // reports the installed app outdated against that record's version code and the
                // install attempt fails, dispatchAction(2) either opens the download page or
                // reposts the status bar.
                StatusBarManager.getInstance().addSelfUpdateStatusBar(false, false, 0);
                List<DownloadInfo> downloadInfos = DownloadProxy.getInstance().getDownloadInfosByPackage(QQVRBrowserApp.getInstance().getPackageName());

                if (downloadInfos != null && downloadInfos.size() > 0) {
                    DownloadInfo downloadInfo = downloadInfos.get(0);
                    if (downloadInfo != null) {
                        if (ApkUtil.isApkOutdated(QQVRBrowserApp.getInstance().getPackageName(), downloadInfo.versionCode) && !AppDownloadMiddleResolver.getInstance().installDownloadInfo(downloadInfo, false)) {
                            dispatchAction(2, lastPos, show_net_warn_dialog);
                        }
                    }
                }

                break;
            case 116:
                onActionTriggered();
                break;
            case 117:
                intent.getIntExtra("notification_push_sub_type", 0);
                break;
            case 118:
                intent.getIntExtra("notification_push_sub_type", 0);
                break;

            default:

                break;
        }
        return true;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a non-activity
     * context.
     */
    private void openMainActivity() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        QQVRBrowserApp.getInstance().startActivity(intent);
    }

    /**
     * Invoked for notification id 116; this base version does nothing, so behaviour comes from
     * subclasses.
     */
    protected void onActionTriggered() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A restarted service can receive a null intent, which is ignored. The action extra
        // defaults to 125, so an intent without it is handled as a click.
        if (null != intent) {
            int actionId = intent.getIntExtra("notification_action", 125);
            QLog.debug("AbstractNotificationService", "actionId == " + actionId);
            // 124 marks a notification that was deleted
            if (actionId == 124) {
                handleDeleteIntent(intent);
            } else {
                handleNotificationIntent(intent);
            }
        }
        super.onStart(intent, startId);
    }

    /**
     * Action 0 opens the download page at the given position. Action 2 opens it at position 1 when
     * this app's own package has download records, and otherwise posts the self-update status bar.
     * Other actions, such as 1, navigate nowhere. The parameter hides the field with the same
     * name.
     */
    private void dispatchAction(final int actionType, final int lastNotificationType, final boolean show_net_dialog) {

        switch (actionType) {
            case 0:

                JumpUtil.startDownloadPage(QQVRBrowserApp.getInstance().getApplicationContext(), lastNotificationType, show_net_dialog);

                break;
            case 2:

                List<DownloadInfo> downloadInfos = DownloadProxy.getInstance().getDownloadInfosByPackage(QQVRBrowserApp.getInstance().getPackageName());
                if (downloadInfos != null && downloadInfos.size() > 0) {
                    JumpUtil.startDownloadPage(QQVRBrowserApp.getInstance().getApplicationContext(), 1, show_net_dialog);
                } else {
                    StatusBarManager.getInstance().addSelfUpdateStatusBar(false, false, 0);
                }

                break;
            default:
                break;
        }
        HashMap<String, String> reportParams = new HashMap<String, String>();
        boolean openView = false;
        if (openView) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, null);
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                QQVRBrowserApp.getInstance().startActivity(viewIntent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
