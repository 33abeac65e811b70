/*
 * Shows the optional-update prompt for SelfUpdateManager's pending update, letting the user skip
 * it or download a NORMAL self-update. Skipping stores the offered version code and name in
 * settings, records the pop as shown and tells the UpdateListener. Downloading needs a connection:
 * on Wi-Fi it runs at once, otherwise a mobile-data warning dialog is shown while this view
 * listens for network changes. The wifiSwitched and confirmClicked flags tell the dialog's dismiss
 * listener why it closed, so that it downloads, does nothing, or skips.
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
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.RootView;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.downloader.AppDownloadMiddleResolver;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SelfUpdateManager;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.utils.SettingPrefrenceUtils;
import com.tencent.qvrplay.utils.SystemUtils;
import com.tencent.qvrplay.widget.DialogHelper;

public class SelfNormalUpdateView extends RootView
        implements NetworkMonitor.ConnectivityChangeListener {

    private static final String UPDATE_TAG = "SelfUpdate";

    private static final String LOG_TAG = "SelfNormalUpdateView";

    /**
     * Told once the user has skipped or started the download; it may be null, and each call site
     * checks for that.
     */
    private UpdateListener updateListener;
    private TextView messageView;
    private Button updateButton;
    private Button cancelButton;

    private View rootLayout;

    /**
     * Read in initListener; skipUpdate and downloadUpdate read its versionCode, so they expect
     * initListener to have found an update.
     */
    private SelfUpdateManager.SelfUpdateInfo updateInfo;
    /**
     * Set only by onApnSwitched, right before it dismisses the warning dialog.
     */
    private boolean           wifiSwitched = false;
    /**
     * Set by the dialog's confirm button before downloadUpdate runs, so a later dismissal returns
     * without downloading again or skipping.
     */
    private boolean           confirmClicked = false;

    private Dialog dialog;

    public SelfNormalUpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SelfNormalUpdateView(Context context) {
        this(context, null);
    }

    public SelfNormalUpdateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void getLayout() {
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

        // Cancel skips this version and sets the exit info's click-later flag, whereas the force
        // view's cancel exits the app.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                skipUpdate();
                SelfUpdateManager.getInstance().getExitInfo().setClickLater(true);
            }
        });

        updateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection only a toast is shown and the prompt stays open.
                if (!SystemUtils.isNetworkConnected()) {
                    Toast.makeText(context, R.string.network_unable, Toast.LENGTH_SHORT).show();
                    return;
                }

                // On Wi-Fi the download starts now; on any other network type the prompt is hidden
                // behind the mobile-data warning.
                if (SystemUtils.getNetworkType(context).equalsIgnoreCase("wifi")) {
                    downloadUpdate();
                    SelfUpdateManager.getInstance().getExitInfo().setClickLater(false);
                } else {
                    rootLayout.setVisibility(GONE);
                    showMobileWarningDialog();
                }
            }
        });
    }

    @Override
    protected void initListener() {

        updateInfo = SelfUpdateManager.getInstance().getUpdateInfo();

        if (updateInfo != null) {
            QLog.debug(UPDATE_TAG, "updateView updateInfo=" + updateInfo.toString());

            if (!TextUtils.isEmpty(updateInfo.versionFeature)) {
                messageView.setText(updateInfo.versionFeature);
            }

            QLog.debug(UPDATE_TAG, "versionCode=" + updateInfo.versionCode);

            // The update-right-now text is used when the pop window still wants this versionCode
            // shown.
            if (SelfUpdateManager.getInstance().getPopWindow().shouldShowPop(updateInfo.versionCode)) {
                updateButton.setText(R.string.selfupdate_update_right_now);
            }
        }
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Saves the offered version code and name as the newest in settings and records the pop as
     * shown before telling the listener.
     */
    private void skipUpdate() {

        SettingPrefrenceUtils.getInstance().setNewestVersionCode(updateInfo.versionCode);
        SettingPrefrenceUtils.getInstance().setNewestVersionName(updateInfo.versionName);
        SelfUpdateManager.getInstance().getPopWindow().recordPopShown();
        if (updateListener != null) {
            updateListener.onUpdateDecided();
        }
    }

    /**
     * Records the pop before testing shouldShowPop, so that test already counts this showing. If
     * the pop is no longer due, a NORMAL self-update is started; otherwise the prepared NORMAL
     * download goes to AppDownloadMiddleResolver, and the self-update starts only when
     * installDownloadInfo returns false. In every case the listener is notified afterwards.
     */
    private void downloadUpdate() {
        SelfUpdateManager.getInstance().getPopWindow().recordPopShown();

        if (!SelfUpdateManager.getInstance().getPopWindow().shouldShowPop(updateInfo.versionCode)) {
            requestNormalUpdate();
        } else if (!AppDownloadMiddleResolver.getInstance().installDownloadInfo(
                SelfUpdateManager.getInstance().prepareUpdateDownload(SelfUpdateManager.SelfUpdateType.NORMAL),
                false)) {
            requestNormalUpdate();
        }

        notifyUpdateListener();
    }

    private void requestNormalUpdate() {
        SelfUpdateManager.getInstance().startSelfUpdate(SelfUpdateManager.SelfUpdateType.NORMAL);
    }

    protected void notifyUpdateListener() {
        if (updateListener != null) {
            updateListener.onUpdateDecided();
        }
    }

    /**
     * interface for provide callback when update decided.
     */
    public interface UpdateListener {
        void onUpdateDecided();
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

        // Only a non-Wi-Fi to Wi-Fi change while the dialog is showing matters; the flag is set
        // before dismiss so that the dismiss listener reads it.
        if (apn != APN.WIFI && apn1 == APN.WIFI) {
            QLog.debug(LOG_TAG, "switch from mobile network to wifi");
            if (dialog != null && dialog.isShowing()) {
                wifiSwitched = true;
                dialog.dismiss();
            }
        }
    }

    private void showMobileWarningDialog() {
        // The negative button has no handler of its own, so what happens on cancel is left to the
        // dismiss listener.
        dialog = new DialogHelper(context, 1)
                .setTitle(R.string.network_mobile_warn_title)
                .setMessage(R.string.network_mobile_warn_self_update_download)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        confirmClicked = true;
                        downloadUpdate();
                        SelfUpdateManager.getInstance().getExitInfo().setClickLater(false);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
        // Dismissal caused by a Wi-Fi switch downloads; dismissal after confirm does nothing more;
        // every other dismissal skips and marks the update skipped.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The network listener is removed on every dismissal, before the early return for
                // confirmClicked.
                SystemEventManager.getInstance().removeNetworkListener(SelfNormalUpdateView.this);
                if (confirmClicked) {
                    return;
                }
                if (wifiSwitched) {
                    downloadUpdate();
                    SelfUpdateManager.getInstance().getExitInfo().setClickLater(false);
                } else {
                    skipUpdate();
                    SelfUpdateManager.getInstance().getExitInfo().setClickLater(true);
                }
            }
        });
        dialog.show();
        // Listening starts only after the dialog is shown, and the dismiss listener ends it.
        SystemEventManager.getInstance().addNetworkListener(this);
    }
}
