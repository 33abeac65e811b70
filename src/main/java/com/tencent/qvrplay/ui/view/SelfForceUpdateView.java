/*
 * Shows the mandatory-update prompt, where declining exits the app and accepting starts a FORCE
 * self-update through SelfUpdateManager. On Wi-Fi the update button starts the download at once.
 * On any other network it hides the prompt and shows a mobile-data warning dialog, and it
 * registers this view as a network listener so that a switch to Wi-Fi dismisses that dialog. The
 * wifiSwitched flag carries that cause from onApnSwitched to the dialog's dismiss listener, which
 * then starts the download. Once registerEventBus has been called, download events from the event
 * bus rewire the update button to restart or cancel the download.
 */
package com.tencent.qvrplay.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.base.ui.RootView;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SelfUpdateManager;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.utils.SettingPrefrenceUtils;
import com.tencent.qvrplay.utils.SystemUtils;
import com.tencent.qvrplay.widget.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SelfForceUpdateView extends RootView
        implements NetworkMonitor.ConnectivityChangeListener {

    private static final String UPDATE_TAG = "SelfUpdate";

    private static final String LOG_TAG = "SelfNormalUpdateView";

    private SelfNormalUpdateView.UpdateListener updateListener;
    private TextView messageView;
    /**
     * Holds the download record last read by handleUIEvent; it is null when the manager or the
     * proxy has none.
     */
    public DownloadInfo downloadInfo;
    private Button updateButton;
    private Button cancelButton;

    private View rootLayout;

    /**
     * Read once in initListener; handleUIEvent ignores every event while it is null.
     */
    private SelfUpdateManager.SelfUpdateInfo updateInfo;
    /**
     * Set by onApnSwitched just before it dismisses the warning dialog, so the dismiss listener
     * can tell a Wi-Fi switch from any other dismissal.
     */
    private boolean           wifiSwitched = false;

    /**
     * The mobile-data warning dialog built by showMobileWarningDialog; onApnSwitched acts on it
     * only while it is showing.
     */
    private Dialog dialog;

    public SelfForceUpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SelfForceUpdateView(Context context) {
        this(context, null);
    }

    public SelfForceUpdateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void getLayout() {
        // Uses the same layout resource as the optional-update view; initView retitles the first
        // two buttons and hides the third.
        inflate(context, R.layout.layout_dialog_selfupdate_normal, this);
    }

    @Override
    protected void initView() {

        rootLayout = findViewById(R.id.self_root);
        messageView = (TextView) findViewById(R.id.update_message);
        updateButton = (Button) findViewById(android.R.id.button1);
        cancelButton = (Button) findViewById(android.R.id.button2);
        updateButton.setText(R.string.selfUpdate_update_btn_msg);
        cancelButton.setText(R.string.selfUpdate_cancel_btn_msg);
        findViewById(android.R.id.button3).setVisibility(GONE);

        // Cancel exits the whole app rather than just closing the prompt.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                QQVRBrowserApp.getInstance().exitApp();
            }
        });

        updateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // getNetworkType is compared case-insensitively with "wifi"; any other value takes
                // the warning path, and the prompt stays hidden until that dialog is dismissed.
                if (SystemUtils.getNetworkType(context).equalsIgnoreCase("wifi")) {
                    confirmWifiDownload();
                } else {
                    rootLayout.setVisibility(GONE);
                    showMobileWarningDialog();
                }
            }
        });
    }

    @Override
    protected void initListener() {

        // Reads the pending update from SelfUpdateManager; with none, the listener is told at once
        // that the decision is made.
        updateInfo = SelfUpdateManager.getInstance().getUpdateInfo();

        if (updateInfo != null) {
            QLog.debug(UPDATE_TAG, "updateView updateInfo=" + updateInfo.toString());

            // An empty versionFeature leaves the layout's default message in place.
            if (!TextUtils.isEmpty(updateInfo.versionFeature)) {
                messageView.setText(updateInfo.versionFeature);
            }

            QLog.debug(UPDATE_TAG, "versionCode=" + updateInfo.versionCode);

            // When the pop window still wants this versionCode shown, the button gets the
            // update-right-now text instead of the one set in initView.
            if (SelfUpdateManager.getInstance().getPopWindow().shouldShowPop(updateInfo.versionCode)) {
                updateButton.setText(R.string.selfupdate_update_right_now);
            }
        } else {
            updateListener.onUpdateDecided();
        }
    }

    public void setUpdateListener(SelfNormalUpdateView.UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    private void skipUpdate() {
        SettingPrefrenceUtils.getInstance().setNewestVersionCode(updateInfo.versionCode);
        SettingPrefrenceUtils.getInstance().setNewestVersionName(updateInfo.versionName);
        SelfUpdateManager.getInstance().getPopWindow().recordPopShown();
        if (updateListener != null) {
            updateListener.onUpdateDecided();
        }
    }

    /**
     * handleUIEvent is an EventBus subscriber, so it receives events only between registerEventBus
     * and unregisterEventBus on the default bus.
     */
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * interface for provide callback when update decided.
     */
    public interface UpdateListener {
        void onUpdateDecided();
    }

    /**
     * Marks in settings that a forced download is under way, then starts it; reached from the
     * Wi-Fi click, the warning dialog's confirm button and a dismissal caused by a Wi-Fi switch.
     */
    private void confirmWifiDownload() {
        SettingPrefrenceUtils.getInstance().setForceDownloading(true);
        startForceUpdate();
    }

    private void startForceUpdate() {
        SelfUpdateManager.getInstance().startSelfUpdate(SelfUpdateManager
                .SelfUpdateType.FORCE);
    }

    /**
     * net connection listener
     */

    @Override
    public void onApnConnected(APN apn) {
        QLog.debug(LOG_TAG, "onConnected apn = " + apn);
    }

    @Override
    public void onApnDisconnected(APN apn) {
        QLog.debug(LOG_TAG, "onDisconnected = " + apn);
    }

    @Override
    public void onApnSwitched(APN apn, APN apn1) {
        QLog.debug(LOG_TAG, "onConnectivityChanged apn1 = " + apn
                + " apn2 = " + apn1);

        // Only a change from a non-Wi-Fi network to Wi-Fi counts, and only while the warning
        // dialog is up; the flag is set before dismiss so the dismiss listener reads it.
        if (apn != APN.WIFI && apn1 == APN.WIFI) {
            QLog.debug(LOG_TAG, "switch from mobile network to wifi");
            if (dialog != null && dialog.isShowing()) {
                wifiSwitched = true;
                dialog.dismiss();
            }
        }
    }

    private void showMobileWarningDialog() {
        // Confirming downloads over mobile data, while cancelling exits the app just as the
        // prompt's own cancel button does.
        dialog = new DialogHelper(context, 1)
                .setTitle(R.string.network_mobile_warn_title)
                .setMessage(R.string.network_mobile_warn_self_update_download)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        confirmWifiDownload();
                        // Clears the exit info's click-later flag, as the Wi-Fi branch of the
                        // dismiss listener also does.
                        SelfUpdateManager.getInstance().getExitInfo().setClickLater(false);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        QQVRBrowserApp.getInstance().exitApp();
                    }
                })
                .create();

        // A dismissal caused by a Wi-Fi switch starts the download; any other brings the prompt back.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (wifiSwitched) {
                    confirmWifiDownload();
                    SelfUpdateManager.getInstance().getExitInfo().setClickLater(false);
                } else {
                    rootLayout.setVisibility(VISIBLE);
                }
            }
        });
        dialog.show();
        // Registers this view for network changes so that a switch to Wi-Fi can end the warning.
        SystemEventManager.getInstance().addNetworkListener(this);
    }

    @Subscribe
    public void handleUIEvent(EventDispatcher eventDispatcher) {
        // Events are ignored until initListener has found update info.
        if (updateInfo == null) {
            return;
        }
        // The manager's record supplies only the ticket; the current state is then read from
        // DownloadProxy by downloadTicket, and a null at either step drops the event.
        downloadInfo = SelfUpdateManager.getInstance().getDownloadInfo();

        if (downloadInfo != null) {
            downloadInfo = DownloadProxy.getInstance().getDownloadInfo(downloadInfo.downloadTicket);
        }

        if (downloadInfo != null) {
            if (!downloadInfo.packageName.equals(QQVRBrowserApp.getInstance().getPackageName())) {
                // 不是自升级的apk信息
                return;
            }

            // Only four event codes are handled; any other code leaves the button as it is.
            switch (eventDispatcher.getEventCode()) {
                // Codes 1038 and 1040 re-enable the button and make a click start the forced
                // update again; 1040 also sets the force-downloading flag in settings first.
                case 1038:
                    updateButton.setEnabled(true);
                    updateButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startForceUpdate();
                        }
                    });
                    break;
                // Code 1039 re-enables the button so that a click cancels the download, falling
                // back to onDownloadFailed when cancelDownload returns false.
                case 1039:
                    updateButton.setEnabled(true);
                    updateButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!SelfUpdateManager.getInstance().cancelDownload()) {
                                SelfUpdateManager.getInstance().onDownloadFailed();
                            }
                        }
                    });
                    break;
                case 1040:
                    SettingPrefrenceUtils.getInstance().setForceDownloading(true);
                    updateButton.setEnabled(true);
                    updateButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startForceUpdate();
                        }
                    });
                    break;
                // Code 1043 runs the same cancel-or-fail step at once, with no click needed.
                case 1043:
                    if (!SelfUpdateManager.getInstance().cancelDownload()) {
                        SelfUpdateManager.getInstance().onDownloadFailed();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
