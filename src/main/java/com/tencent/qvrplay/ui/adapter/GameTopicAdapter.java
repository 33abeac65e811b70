/*
 * Lists game entries in a RecyclerView, each row showing an icon, a title, a size text, a brief
 * and a download button. A click on the button is routed by the app's current state to download,
 * cancel, install, open or a toast. Downloads go through startDownload, which starts at once on
 * wifi and otherwise shows a mobile-data confirmation dialog kept in the adapter's dialog field.
 * While that dialog is up, the adapter is registered as a network listener. A switch to wifi sets
 * wifiSwitched and dismisses the dialog; the dismiss listener then runs the same action as the
 * confirm button and unregisters the adapter.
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

public class GameTopicAdapter extends RecyclerArrayAdapter<SimpleAppModel>
        implements NetworkMonitor.ConnectivityChangeListener {
    /**
     * This is the only type getViewType returns; onCreateItemViewHolder ignores viewType and
     * always builds a GameViewHolder.
     */
    public static final int TYPE_GAME = 1;
    private static final String TAG = "GameTopicAdapter";
    /**
     * Holds the last warning dialog built by showDownloadDialog; onApnSwitched checks whether it
     * is still showing before dismissing it.
     */
    private Dialog dialog;
    /**
     * Set only when a wifi switch dismisses the dialog, so the dismiss listener proceeds with the
     * download. The listener resets it to false on every dismiss, so a later cancel does not
     * replay the action.
     */
    private boolean wifiSwitched = false;
    private Context context;

    public GameTopicAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new GameViewHolder(parent);
    }

    @Override
    public void onApnConnected(APN apn) {
        QLog.debug(TAG, "onConnected apn = " + apn);
    }

    @Override
    public void onApnDisconnected(APN apn) {
        QLog.debug(TAG, "onDisconnected = " + apn);
    }

    /**
     * Acts only on a move from a non-WIFI APN to WIFI; wifi-to-wifi and wifi-to-other switches
     * only log. If no dialog is showing, wifiSwitched stays false and nothing else happens.
     */
    @Override
    public void onApnSwitched(APN apn1, APN apn2) {
        QLog.debug(TAG, "onConnectivityChanged apn1 = " + apn1 + " apn2 = " + apn2);
        if (apn1 != APN.WIFI && apn2 == APN.WIFI) {
            QLog.debug(TAG, "switch from mobile network to wifi");
            if (dialog != null && dialog.isShowing()) {
                wifiSwitched = true;
                dialog.dismiss();
            }
        }
    }

    @Override
    public int getViewType(int position) {
        return TYPE_GAME;
    }

    /**
     * The state picks the confirm action: DOWNLOAD, UPDATE, ILLEGAL and FAIL start the download,
     * PAUSED calls setNormalUiType, and any other state does nothing. The cancel button has no
     * listener, so it only closes the dialog.
     */
    private void showDownloadDialog(final DownloadInfo info, final LoginConst.AppState state) {
        dialog = new DialogHelper(context, 1)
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
                                AppDownloadMiddleResolver.getInstance().startDownload(info);
                                break;
                            case PAUSED:
                                AppDownloadMiddleResolver.getInstance().setNormalUiType(info);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null).create();
        // Runs on every dismiss, whether from cancel, confirm or the wifi switch. Only the
        // wifi-switch path leaves wifiSwitched true, so only that path repeats the confirm action
        // here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (wifiSwitched) {
                    switch (state) {
                        case DOWNLOAD:
                        case UPDATE:
                        case ILLEGAL:
                        case FAIL:
                            AppDownloadMiddleResolver.getInstance().startDownload(info);
                            break;
                        case PAUSED:
                            AppDownloadMiddleResolver.getInstance().setNormalUiType(info);
                            break;
                        default:
                            break;
                    }
                }
                wifiSwitched = false;
                // Pairs with the addNetworkListener call below, so the adapter listens only while
                // a dialog it showed is open.
                SystemEventManager.getInstance().removeNetworkListener(GameTopicAdapter.this);
            }
        });
        dialog.show();
        // Registered after show(); the dismiss listener above removes it again.
        SystemEventManager.getInstance().addNetworkListener(GameTopicAdapter.this);
    }

    /**
     * Row for one SimpleAppModel: bind fills the views and wires the button, and the click path
     * reads the download state at click time rather than at bind time.
     */
    public final class GameViewHolder extends BaseViewHolder<SimpleAppModel> {
        public ImageView icon;
        public TextView name;
        public TextView size;
        public DownloadButton downloadButton;
        public TextView brief;

        public GameViewHolder(ViewGroup parent) {
            super(parent, R.layout.game_item_view);
            icon = (ImageView) findView(R.id.game_item_icon);
            name = (TextView) findView(R.id.game_item_name);
            size = (TextView) findView(R.id.game_item_size);
            downloadButton = (DownloadButton) findView(R.id.game_item_download_btn);
            brief = (TextView) findView(R.id.game_item_brief);
        }

        @Override
        public void bind(final SimpleAppModel model) {

            ImageLoader.load(model.iconUrl)
                    .placeholder(R.color.icon_place_holder)
                    .interpolator(new IconBitmapInterpolator())
                    .into(icon);

            name.setText(model.title);
            size.setText(FileUtil.formatSize(model.downloadCount));
            brief.setText(model.sourceTag);

            // The button receives the model, and the click listener set next captures the same
            // model for onDownloadClick.
            downloadButton.setDownloadModel(model);

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDownloadClick(model, v);
                }
            });

            // Exposure is reported each time bind runs, so a row bound again reports again.
            BeaconActionUtil.gameExposure((int) model.sourceId);
        }

        /**
         * Null data is ignored. An existing DownloadInfo for the model is reused unless
         * needReCreateInfo rejects it. A rejected one is removed by its ticket and replaced with a
         * fresh one, so every branch below gets a non-null DownloadInfo.
         */
        protected void onDownloadClick(SimpleAppModel data, View v) {
            if (data == null) {
                return;
            }

            DownloadInfo downloadInfo = DownloadProxy.getInstance().getDownloadInfoByModel(data);

            // Re create DownloadInfo
            if (downloadInfo != null && downloadInfo.needReCreateInfo(data)) {
                DownloadProxy.getInstance().removeDownload(downloadInfo.downloadTicket);
                downloadInfo = null;
            }

            // This is reached with null both when no info existed and when a stale one was just
            // removed.
            if (downloadInfo == null) {
                downloadInfo = DownloadInfo.createDownloadInfo(data);
            }


            // The state comes from AppRelatedDataProcesser for the model, separately from the
            // DownloadInfo lookup above.
            LoginConst.AppState state = AppRelatedDataProcesser.getAppState(data);

            switch (state) {
                // Execute Download, Waiting, Pause
                case DOWNLOAD:
                case UPDATE:
                    startDownload(downloadInfo, state);
                    // Reported for DOWNLOAD and UPDATE even when startDownload only showed the
                    // dialog or the no-network toast.
                    BeaconActionUtil.gameDownloadDirect((int) data.sourceId);
                    break;
                // A click while downloading or queued passes the ticket to cancelDownload instead
                // of starting anything.
                case DOWNLOADING:
                case QUEUING:
                    AppDownloadMiddleResolver.getInstance().cancelDownload(
                            downloadInfo.downloadTicket);
                    break;
                // PAUSED also goes through startDownload, so resuming on mobile data asks first;
                // the dialog then maps PAUSED to setNormalUiType.
                case PAUSED:
                    startDownload(downloadInfo, state);
                    break;
                // Execute Install
                case DOWNLOADED:
                    AppDownloadMiddleResolver.getInstance().installApk(downloadInfo);
                    break;
                case INSTALLED:
                    AppDownloadMiddleResolver.getInstance().openDownloadedApp(downloadInfo);
                    BeaconActionUtil.gameDownloadedOpen((int) data.sourceId);
                    break;
                case ILLEGAL:
                case FAIL:
                    startDownload(downloadInfo, state);
                    break;
                // The remaining states only show a toast and leave the download untouched.
                case SDKUNSUPPORT:
                    Toast.makeText(getItemContext(), R.string.unsupported, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case INSTALLING:
                    Toast.makeText(getItemContext(), R.string.tips_slicent_install,
                            Toast.LENGTH_SHORT).show();
                    break;
                case UNINSTALLING:
                    Toast.makeText(getItemContext(), R.string.tips_slicent_uninstall,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

        /**
         * There are three outcomes. No connection shows the network_unable toast. A network type
         * equal to "wifi", ignoring case, starts the download at once. Any other connected type
         * opens the confirmation dialog, which keeps the state to choose its action later.
         */
        private void startDownload(DownloadInfo info, LoginConst.AppState state) {
            String type = SystemUtils.getNetworkType(GameTopicAdapter.this.context);
            if (!SystemUtils.isNetworkConnected()) {
                EventUtil.showToast(GameTopicAdapter.this.context, R.string.network_unable);
            } else if (type.equalsIgnoreCase("wifi")) {
                AppDownloadMiddleResolver.getInstance().startDownload(info);
            } else {
                showDownloadDialog(info, state);
            }
        }
    }
}
