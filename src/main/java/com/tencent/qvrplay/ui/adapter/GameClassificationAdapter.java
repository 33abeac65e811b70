/*
 * Lists games with icon, name, a formatted count, a brief tag and a download button. Each button
 * tap becomes the action for the app's current state: start or resume a download, cancel it,
 * install, open, or show a toast. Starting a download checks the network first. With no connection
 * it shows a message, on Wi-Fi it starts at once, and on other networks it asks for confirmation
 * in a dialog. While the dialog is open the adapter listens for network changes; a switch to Wi-Fi
 * closes the dialog and runs the confirm action. Exposure and click events are reported through
 * BeaconActionUtil.
 */
package com.tencent.qvrplay.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.image.IconBitmapInterpolator;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.downloader.AppDownloadMiddleResolver;
import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.login.utils.LoginConst;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.presenter.module.AppRelatedDataProcesser;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.EventUtil;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.utils.SystemUtils;
import com.tencent.qvrplay.widget.BaseViewHolder;
import com.tencent.qvrplay.widget.DialogHelper;
import com.tencent.qvrplay.widget.DownloadButton;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;

public class GameClassificationAdapter extends RecyclerArrayAdapter<Object> implements NetworkMonitor.ConnectivityChangeListener {
    private static final String logTag = "GameClassificationAdapter";
    private Context context;

    /**
     * Holds only the most recent confirmation dialog, which onApnSwitched closes when Wi-Fi
     * arrives.
     */
    private Dialog downloadDialog;

    /**
     * 切换到WiFi而关闭对话框时设置为true，对话框关闭时据此继续下载任务，随后重置为false
     */
    private boolean resumeOnDismiss = false;

    /**
     * 来自哪个页面的点击
     */
    private int fromScene;

    public GameClassificationAdapter(Context context, int fromScene) {
        super(context);
        this.context = context;
        this.fromScene = fromScene;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new GameItemViewHolder(parent);
    }

    /**
     * Connect and disconnect events are only logged; only onApnSwitched changes behaviour.
     */
    @Override
    public void onApnConnected(APN apn) {
        QLog.debug(logTag, "onConnected apn = " + apn);
    }

    @Override
    public void onApnDisconnected(APN apn) {
        QLog.debug(logTag, "onDisconnected = " + apn);
    }

    @Override
    public void onApnSwitched(APN apn1, APN apn2) {
        QLog.debug(logTag, "onConnectivityChanged apn1 = " + apn1 + " apn2 = " + apn2);

        // Acts only on a change from a non-Wi-Fi network to Wi-Fi while the dialog is showing. The
        // flag is set before dismiss() because the dismiss listener reads it to decide whether to
        // start the task.
        if (apn1 != APN.WIFI && apn2 == APN.WIFI) {
            QLog.debug(logTag, "switch from mobile network to wifi");
            if (downloadDialog != null && downloadDialog.isShowing()) {
                resumeOnDismiss = true;
                downloadDialog.dismiss();
            }
        }
    }

    private void startDownload(final DownloadInfo downloadInfo, final LoginConst.AppState state) {
        // The connection check comes first, so with no network the dialog never opens. The type
        // string is compared without case, so "WIFI" also counts.
        String netType = SystemUtils.getNetworkType(context);

        //网络先判断是否有网络
        if (!SystemUtils.isNetworkConnected()) {
            EventUtil.showMessage(context, R.string.network_unable);
        } else if (netType.equalsIgnoreCase("wifi")) {
            //WiFi网络进行下载
            AppDownloadMiddleResolver.getInstance().startDownload(downloadInfo);
        } else {
            //移动网络下载二次确认
            confirmMobileDownload(downloadInfo, state);
        }
    }

    /**
     * Builds the mobile-data confirmation dialog. Confirm starts the download for DOWNLOAD,
     * UPDATE, ILLEGAL and FAIL, resumes the UI state for PAUSED, and ignores any other state.
     * Cancel has no handler and just closes the dialog.
     */
    private void confirmMobileDownload(final DownloadInfo downloadInfo, final LoginConst.AppState state) {

        downloadDialog = new DialogHelper(context, 1)
                .setTitle(R.string.network_mobile_warn_title)
                .setMessage(R.string.network_mobile_warn_game_download)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (state) {
                            case DOWNLOAD:
                            case UPDATE:
                            case ILLEGAL:
                            case FAIL:
                                AppDownloadMiddleResolver.getInstance().startDownload(
                                        downloadInfo);
                                break;
                            case PAUSED:
                                AppDownloadMiddleResolver.getInstance().setNormalUiType(
                                        downloadInfo);
                                break;
                            default:
                                break;
                        }
                    }
                }).setNegativeButton(R.string.dialog_cancel, null).create();
        // Runs on every close: confirm, cancel or the Wi-Fi switch. Only the Wi-Fi path leaves the
        // flag true, so a confirmed download is not started twice. The flag reset and listener
        // removal always happen here.
        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (resumeOnDismiss) {
                    switch (state) {
                        case DOWNLOAD:
                        case UPDATE:
                        case ILLEGAL:
                        case FAIL:
                            AppDownloadMiddleResolver.getInstance().startDownload(
                                    downloadInfo);
                            break;
                        case PAUSED:
                            AppDownloadMiddleResolver.getInstance().setNormalUiType(
                                    downloadInfo);
                            break;
                        default:
                            break;
                    }
                }
                resumeOnDismiss = false;
                SystemEventManager.getInstance().removeNetworkListener(GameClassificationAdapter.this);
            }
        });
        downloadDialog.show();
        // The network listener is added only while a dialog exists and is removed in its dismiss
        // listener.
        SystemEventManager.getInstance().addNetworkListener(this);
    }

    protected void onDownloadClick(final SimpleAppModel model, final View downloadBtn) {
        // A null model is ignored.
        if (model == null) {
            return;
        }

        // An existing download record is reused unless needReCreateInfo asks for a rebuild. In
        // that case the old task is removed by its ticket and a new record is created from the
        // model.
        DownloadInfo downloadInfo = DownloadProxy.getInstance()
                .getDownloadInfoByModel(model);
        // 已存在的下载信息需要重建时，删除旧的下载任务
        if (downloadInfo != null && downloadInfo.needReCreateInfo(model)) {
            DownloadProxy.getInstance().removeDownload(downloadInfo.downloadTicket);
            downloadInfo = null;
        }
        if (downloadInfo == null) {
            downloadInfo = DownloadInfo.createDownloadInfo(model);
        }

        LoginConst.AppState state = AppRelatedDataProcesser.getAppState(model);

        // The app state alone chooses the action; states not listed here do nothing.
        switch (state) {
            case DOWNLOAD:
            case UPDATE:
                startDownload(downloadInfo, state);
                // 行为上报
                BeaconActionUtil.gameDownloadDirect((int) model.sourceId);
                BeaconActionUtil.gameCategoryClick(fromScene);


                break;
            case ILLEGAL:
            case FAIL:
                startDownload(downloadInfo, state);
                break;
            case PAUSED:
                startDownload(downloadInfo, state);
                break;
            // A tap while a download is running or queued cancels it by ticket.
            case DOWNLOADING:
            case QUEUING:
                AppDownloadMiddleResolver.getInstance().cancelDownload(
                        downloadInfo.downloadTicket);
                break;
            case DOWNLOADED:
                AppDownloadMiddleResolver.getInstance()
                        .installApk(downloadInfo);

                break;
            case INSTALLED:
                AppDownloadMiddleResolver.getInstance().openDownloadedApp(
                        downloadInfo);
                // Opening an installed game also reports its source id.
                BeaconActionUtil.gameDownloadedOpen((int) model.sourceId);
                break;
            // States that allow no action just show a toast explaining why.
            case SDKUNSUPPORT:
                Toast.makeText(context, R.string.unsupported,
                        Toast.LENGTH_SHORT).show();
                break;
            case INSTALLING:
                Toast.makeText(context,
                        R.string.tips_slicent_install,
                        Toast.LENGTH_SHORT).show();
                break;
            case UNINSTALLING:
                Toast.makeText(context,
                        R.string.tips_slicent_uninstall,
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    private final class GameItemViewHolder extends BaseViewHolder<SimpleAppModel> {

        public ImageView icon;
        public TextView nameText;
        public TextView sizeText;
        public DownloadButton downloadButton;
        public TextView briefText;

        public GameItemViewHolder(ViewGroup parent) {
            super(parent, R.layout.game_item_view);
            icon = (ImageView) findView(R.id.game_item_icon);
            nameText = (TextView) findView(R.id.game_item_name);
            sizeText = (TextView) findView(R.id.game_item_size);
            downloadButton = (DownloadButton) findView(R.id.game_item_download_btn);
            briefText = (TextView) findView(R.id.game_item_brief);
        }

        /**
         * The click listener is replaced on each bind and captures the model bound now, so a
         * recycled holder always acts on its current game.
         */
        @Override
        public void bind(final SimpleAppModel model) {
            ImageLoader
                    .load(model.iconUrl)
                    .placeholder(R.color.icon_place_holder)
                    .interpolator(new IconBitmapInterpolator())
                    .into(icon);

            nameText.setText(model.title);

            // The size label is formatted by FileUtil.formatSize from the model's downloadCount
            // field.
            sizeText.setText(FileUtil.formatSize(model.downloadCount));

            briefText.setText(model.sourceTag);

            downloadButton.setDownloadModel(model);

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QLog.debug("devuser", "mDownloadBtn click");
                    onDownloadClick(model, v);
                }
            });

            // Reported on every bind, so a row scrolled away and back reports another exposure.
            BeaconActionUtil.gameExposure((int) model.sourceId);
        }
    }
}
