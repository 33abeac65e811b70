/*
 * Turns download event-bus messages into status bar updates. handleUIEvent switches on the event
 * code and calls the StatusBarManager singleton to rebuild or withdraw the downloading,
 * self-update, network-failure and downloaded-video notifications. The single controller registers
 * itself on the default EventBus in its private constructor, so the first getInstance() call is
 * what starts delivery, and release() unregisters it. getDownloadInfo narrows a String payload to
 * a download of this app's own package that is not UI-type-wise, which the self-update cases need
 * before they read a percent.
 */
package com.tencent.qvrplay.notification;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.net.NetworkUtil;
import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.downloader.SimpleDownloadInfo;
import com.tencent.qvrplay.downloader.VideoDownloadProxy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StatusBarEventController {

    private static final String TAG = "StatusBarEventController";

    /**
     * Lazily created under the class monitor held by the synchronized getInstance(), so concurrent
     * first calls build only one controller and register it once.
     */
    private static StatusBarEventController instance = null;

    public static synchronized StatusBarEventController getInstance() {
        if (null == instance) {
            instance = new StatusBarEventController();
        }
        return instance;
    }

    /**
     * Leaves the instance in place, unregistered: a later getInstance() returns the same object and
     * never runs register() a second time.
     */
    public static synchronized void release() {
        if (null != instance) {
            instance.unregister();
        }
    }

    /**
     * Registration happens here, so simply obtaining the controller subscribes it to every
     * EventDispatcher posted on the default bus.
     */
    private StatusBarEventController() {
        register();
    }

    /**
     * Empty body; getInstance().start() is enough to subscribe because construction has already
     * registered.
     */
    public void start() {
    }

    private void register() {
        EventBus.getDefault().register(this);
    }

    private void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no thread mode given, EventBus delivers on the thread that posted the event, so the
     * StatusBarManager calls below run on that thread too.
     */
    @Subscribe
    public void handleUIEvent(EventDispatcher event) {
        Log.d("devtag123", "StatusBarEventController msf = " + event.getEventCode());
        switch (event.getEventCode()) {
            case 1035:
            case 1041:
            case 1062:
            // Only with a network does this refresh the downloading bar with a tip; the pause
            // count of -1 makes addNetWorkDisconnectedStatusBar's difference negative whenever the
            // self counts are non-negative, so that call cancels notification 113.
            case 1068: {
                if (NetworkUtil.isNetworkAvailable()) {
                    StatusBarManager.getInstance().addDownloadingStatusBar(true);
                    StatusBarManager.getInstance().addNetWorkDisconnectedStatusBar(false, -1);
                }
                break;
            }
            case 1036: {
                DownloadInfo downloadInfo = getDownloadInfo(event);
                int percent = SimpleDownloadInfo.getPercent(downloadInfo);
                // The null check comes first, so a null download never calls shouldRefresh and
                // never moves its throttle clock.
                if (downloadInfo != null && StatusBarManager.getInstance().shouldRefresh(percent)) {
                    StatusBarManager.getInstance().addSelfUpdateStatusBar(true, false, percent);
                }
                break;
            }
            case 1038:
            case 1065: {
                DownloadInfo info = getDownloadInfo(event);
                if (info != null)
                    StatusBarManager.getInstance().addSelfUpdateStatusBar(true, false,
                            SimpleDownloadInfo.getPercent(info));
                // Runs even when no self-update download matched, so the downloading bar is
                // rebuilt without a tip for every 1038 and 1065 event.
                StatusBarManager.getInstance().addDownloadingStatusBar(false);
                break;
            }
            case 1039: {
                DownloadInfo dInfo = getDownloadInfo(event);
                if (dInfo == null) {
                    break;
                }
                // For code 1039, getDownloadInfo has already copied totalBytes into
                // downloadedBytes before the percent is read here.
                StatusBarManager.getInstance().addSelfUpdateStatusBar(true, false,
                        SimpleDownloadInfo
                                .getPercent(dInfo));
                break;
            }
            case 1040:
            case 1067: {
                StatusBarManager.getInstance().addDownloadingStatusBar(false);

                DownloadInfo dInfo = getDownloadInfo(event);
                // A download already at 100 percent or more gets no self-update refresh here; only
                // the downloading bar is rebuilt.
                if (dInfo == null || SimpleDownloadInfo.getPercent(dInfo) >= 100) {
                    break;
                }
                StatusBarManager.getInstance().addSelfUpdateStatusBar(true, false,
                        SimpleDownloadInfo
                                .getPercent(dInfo));
                break;
            }
            case 1042:
            case 1069: {
                StatusBarManager.getInstance().addDownloadingStatusBar(false);
                // The disconnected bar gets only the failed non-UI app count, while the
                // switch-pause bar adds the failed video count: with 2 failed app downloads and 1
                // failed video it receives 3.
                StatusBarManager.getInstance().addNetWorkDisconnectedStatusBar(false,
                        DownloadProxy.getInstance().getFailedNonUiCount());
                StatusBarManager.getInstance()
                        .addNetworkSwitchPausesStatusBar(
                                true,
                                DownloadProxy.getInstance().getFailedNonUiCount()
                                        + VideoDownloadProxy.getInstance(
                                        QQVRBrowserApp.getInstance().getApplicationContext())
                                        .getFailedCount());
                // A String payload is a video key; passing true removes it from the
                // downloaded-video list behind notification 102.
                if (event.getPayload() instanceof String) {
                    StatusBarManager.getInstance().addDownloadedStatusBar(true,
                            (String) event.getPayload());
                }
                // A DownloadInfo payload of this app's own package with a non-empty downloadTicket
                // stops the self-update service by passing false as bShowDownloading.
                if (event.getPayload() instanceof DownloadInfo) {
                    DownloadInfo info = (DownloadInfo) event.getPayload();
                    if (info != null && !TextUtils.isEmpty(info.downloadTicket)
                            && !TextUtils.isEmpty(info.packageName)
                            && info.packageName.equals(QQVRBrowserApp.getInstance()
                            .getPackageName())) {
                        StatusBarManager.getInstance().addSelfUpdateStatusBar(false, false, 0);
                    }
                }
                break;
            }
            case 1043: {
                StatusBarManager.getInstance().addDownloadingStatusBar(false);
                break;
            }
            case 1070: {
                StatusBarManager.getInstance().addDownloadingStatusBar(false);
                // Passing false adds the video key to the downloaded-video map and reposts
                // notification 102 with it included.
                if (event.getPayload() instanceof String) {
                    StatusBarManager.getInstance().addDownloadedStatusBar(false,
                            (String) event.getPayload());
                }
                break;
            }
        }
    }

    // Returns the self-update download referenced by the event payload, or null.
    private DownloadInfo getDownloadInfo(EventDispatcher event) {
        DownloadInfo info = null;
        // Starts empty so any payload that is not a non-empty String returns null at the next
        // check.
        String key = "";
        if (event.getPayload() instanceof String) {
            key = (String) event.getPayload();
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Returns null unless the download belongs to this app's package and
        // isUiTypeWiseDownload() is false.
        info = DownloadProxy.getInstance().getDownloadInfo(key);
        if (info == null || TextUtils.isEmpty(info.packageName)
                || !info.packageName.equals(QQVRBrowserApp.getInstance().getPackageName())
                || info.isUiTypeWiseDownload()) {
            return null;
        }
        // Writes into the object returned by DownloadProxy, so for code 1039 the download reads as
        // fully transferred to anyone holding that object afterwards.
        if (event.getEventCode() == 1039) {
            if (info.response != null)
                info.response.downloadedBytes = info.response.totalBytes;
        }
        return info;
    }

}
