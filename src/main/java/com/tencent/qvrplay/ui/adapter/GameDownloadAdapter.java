/*
 * Shows a list of game downloads in a RecyclerView. Each row binds a SimpleAppModel to an icon,
 * title, size, download button and speed label, and in multi-selection mode the button is swapped
 * for a checkbox. A button tap looks up or recreates the DownloadInfo, reads the app's current
 * state and then starts, cancels, installs or opens the app through the shared download resolver.
 * Starting while not on Wi-Fi shows a confirmation dialog, and the adapter listens for network
 * changes only while that dialog is up. A switch to Wi-Fi dismisses the dialog and, through the
 * resumeOnDismiss flag, replays the confirmed action. Rows also register with the app-state proxy
 * so that state changes refresh the speed label on the main thread.
 */
package com.tencent.qvrplay.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.image.IconBitmapInterpolator;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.downloader.AppDownloadMiddleResolver;
import com.tencent.qvrplay.downloader.AppStateUIProxy;
import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.local.app.model.AppStateRelateStruct;
import com.tencent.qvrplay.login.utils.LoginConst;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.presenter.module.AppRelatedDataProcesser;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.EventUtil;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.utils.HandlerUtils;
import com.tencent.qvrplay.utils.SystemUtils;
import com.tencent.qvrplay.widget.BaseViewHolder;
import com.tencent.qvrplay.widget.DialogHelper;
import com.tencent.qvrplay.widget.DownloadButton;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.mulitseletor.MultiSelector;

public class GameDownloadAdapter extends RecyclerArrayAdapter<SimpleAppModel> implements NetworkMonitor.ConnectivityChangeListener {

    private static final String TAG = "GameDownloadAdapter";
    /**
     * Handed to every row holder's base constructor, which is what routes selection-mode changes
     * into each holder's setSelected and setActivated.
     */
    private MultiSelector selector;
    private Context context;
    /**
     * Holds the most recent mobile-data warning so onApnSwitched can tell whether it is still
     * showing; each new warning replaces the reference.
     */
    private Dialog dialog;
    /**
     * Only onApnSwitched sets this, just before it dismisses the warning. The dismiss listener
     * reads it and then resets it to false. As a result, any other dismissal performs no download
     * action, while a dismissal caused by moving to Wi-Fi runs the same per-state action as the
     * confirm button.
     */
    private boolean resumeOnDismiss = false;

    public GameDownloadAdapter(Context context, MultiSelector selector) {
        super(context);
        this.selector = selector;
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same row holder, so this list has a single layout.
        return new GameItemViewHolder(parent);
    }

    /**
     * Besides binding views, the holder is an app-state listener, which lets a row refresh its
     * speed label when its app's state changes outside a bind.
     */
    private final class GameItemViewHolder extends BaseViewHolder<SimpleAppModel> implements AppStateUIProxy.UIStateListener {
        public ImageView iconView = (ImageView) findView(R.id.game_item_icon);
        public TextView nameView = (TextView) findView(R.id.game_item_name);
        public TextView sizeView = (TextView) findView(R.id.game_item_size);
        public DownloadButton downloadButton = (DownloadButton) findView(R.id.game_item_download_btn);
        public TextView briefView = (TextView) findView(R.id.game_item_brief);
        public TextView speedView = (TextView) findView(R.id.game_item_download_speed);
        public CheckBox checkBox = (CheckBox) findView(R.id.game_item_checkbox);
        private SimpleAppModel model;

        public GameItemViewHolder(ViewGroup parent) {
            super(parent, R.layout.game_item_view, selector);
        }

        @Override
        public void bind(final SimpleAppModel model) {
            // Kept so that onStateChanged and the ticket lookup in updateDownloadSpeed, which run
            // after bind returns, read whichever model the recycled row shows now.
            this.model = model;
            downloadButton.setDownloadModel(model);
            // A fresh listener is made on each bind and captures this bind's model, so a recycled
            // row acts on the item it currently shows rather than an earlier one.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDownloadClick(model, v);
                }
            });
            // The same struct is used both for the listener's registration key and, below, for the
            // initial speed label, so both reflect state at bind time.
            AppStateRelateStruct stateStruct = AppRelatedDataProcesser.createStateStruct(model);
            AppStateUIProxy.getInstance().registerListener(stateStruct.packageName, this);
            // When the package name is empty, no icon load is started for this bind.
            if (!TextUtils.isEmpty(model.packageName)) {
                // If the entry is this app itself, the bundled launcher icon is loaded instead of
                // the remote icon URL.
                if (context.getPackageName().equals(model.packageName)) {
                    ImageLoader.load(R.drawable.ic_launcher).placeholder(R.color.icon_place_holder).interpolator(new IconBitmapInterpolator()).into(iconView);
                } else {
                    ImageLoader.load(model.iconUrl).placeholder(R.color.icon_place_holder).interpolator(new IconBitmapInterpolator()).into(iconView);
                }
            }
            nameView.setText(model.title);
            sizeView.setText(FileUtil.formatSize(model.downloadCount));
            // The brief line is always hidden in this list.
            briefView.setVisibility(View.GONE);

            updateDownloadSpeed(stateStruct);
            BeaconActionUtil.gameExposure((int) model.sourceId);
        }

        @Override
        public void setSelected(boolean activated) {
            // true turns on selection mode: the checkbox appears and the download button is
            // removed from layout. false puts the button back.
            checkBox.setVisibility(activated ? View.VISIBLE : View.GONE);
            downloadButton.setVisibility(activated ? View.GONE : View.VISIBLE);
        }

        @Override
        public void setActivated(boolean activated) {
            // Mirrors the checked state onto both the row's selected state and the checkbox.
            itemView.setSelected(activated);
            checkBox.setChecked(activated);
        }

        @Override
        public void onStateChanged(String pkgId, LoginConst.AppState state) {
            // Only acts when pkgId matches the ticket of the model bound now, so callbacks for
            // another item are ignored. The struct is built on the calling thread, but the view
            // update is posted to the main handler, because views may only be touched from the
            // main thread.
            if (!TextUtils.isEmpty(pkgId)) {
                String pkg = getModelKey();
                if (pkg != null && pkg.equals(pkgId)) {
                    final AppStateRelateStruct struct = AppRelatedDataProcesser.createStateStructWithState(model, state);

                    HandlerUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            updateDownloadSpeed(struct);
                        }
                    });
                }
            }
        }


        private String getModelKey() {
            // Returns null before the first bind, which makes onStateChanged ignore every callback
            // until a model is set.
            return model != null ? model.getTicket() : null;
        }

        private void updateDownloadSpeed(AppStateRelateStruct struct) {
            String downloadSpeed = "";
            // A null struct is treated as ILLEGAL, which falls to the default branch and hides the
            // label.
            LoginConst.AppState pkgState = (struct != null ? struct.appState : LoginConst.AppState.ILLEGAL);
            switch (pkgState) {
                case DOWNLOADING:
                    // If the struct carries no DownloadInfo, one is looked up by the model's
                    // ticket. For example, a DOWNLOADING row whose info has no response still
                    // shows the label, with empty text.
                    DownloadInfo tempInfo = (struct == null ? null : struct.downloadInfo);
                    if (null == tempInfo) {
                        tempInfo = DownloadProxy.getInstance().getDownloadInfo(model.getTicket());
                    }

                    if (tempInfo != null) {
                        if (tempInfo.response != null) {
                            downloadSpeed = tempInfo.response.speedText;
                        }
                    }

                    speedView.setVisibility(View.VISIBLE);
                    speedView.setText(downloadSpeed);
                    break;
                default:
                    // INVISIBLE, not GONE, keeps the label's space, so the row layout does not
                    // shift as downloads start and stop.
                    speedView.setVisibility(View.INVISIBLE);
                    break;
            }
        }

    }

    @Override
    public void onApnConnected(APN current) {
        QLog.debug(TAG, "onConnected apn = " + current);
    }

    @Override
    public void onApnDisconnected(APN old) {
        QLog.debug(TAG, "onDisconnected = " + old);
    }

    @Override
    public void onApnSwitched(APN old, APN current) {
        QLog.debug(TAG, "onConnectivityChanged apn1 = " + old + " apn2 = " + current);
        // Only a move from a non-Wi-Fi APN onto Wi-Fi does anything. A change from Wi-Fi to Wi-Fi,
        // or from mobile to no network, is only logged.
        if (old != APN.WIFI && current == APN.WIFI) {
            QLog.debug(TAG, "switch from mobile network to wifi");
            if (dialog != null && dialog.isShowing()) {
                resumeOnDismiss = true;
                dialog.dismiss();
            }
        }
    }

    /**
     * Checks in order: no connection shows a toast and does nothing else; a network type equal to
     * "wifi" (compared case-insensitively) starts the download directly; any other connected type
     * asks for confirmation first.
     */
    private void checkNetworkAndDownload(final DownloadInfo info, final LoginConst.AppState state) {
        String apn = SystemUtils.getNetworkType(context);
        if (!SystemUtils.isNetworkConnected()) {
            EventUtil.showToast(context, R.string.network_unable);
        } else if (apn.equalsIgnoreCase("wifi")) {
            AppDownloadMiddleResolver.getInstance().startDownload(info);
        } else {
            showMobileDataWarning(info, state);
        }
    }

    private void showMobileDataWarning(final DownloadInfo info, final LoginConst.AppState state) {
        // The warning text depends on whether the download is this app's own package or another
        // game.
        boolean isSelf = info.packageName.equals(context.getPackageName());
        dialog = new DialogHelper(context, 1)
                .setTitle(R.string.network_mobile_warn_title).setMessage(isSelf ? R.string.network_mobile_warn_self_update_download : R.string.network_mobile_warn_game_download)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm, DOWNLOAD, UPDATE, ILLEGAL and FAIL start the download,
                        // PAUSED calls setNormalUiType instead, and every other state does
                        // nothing.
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
        // Repeats the confirm button's per-state action, but only when the dismissal came from the
        // Wi-Fi switch. It always clears the flag and unregisters the adapter, so network
        // callbacks are received only while a warning is open.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (resumeOnDismiss) {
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
                resumeOnDismiss = false;
                SystemEventManager.getInstance().removeNetworkListener(GameDownloadAdapter.this);
            }
        });
        dialog.show();
        // Registration comes after show, so the dialog is already showing when onApnSwitched
        // checks isShowing.
        SystemEventManager.getInstance().addNetworkListener(this);
    }

    protected void onDownloadClick(SimpleAppModel model, View v) {
        if (model == null) {
            return;
        }
        // An existing download task for the model is reused unless needReCreateInfo reports it
        // stale. In that case the old task is removed by its ticket, and a new DownloadInfo is
        // built from the model below.
        DownloadInfo downloadInfo = DownloadProxy.getInstance().getDownloadInfoByModel(model);

        if (downloadInfo != null) {
            if (downloadInfo.needReCreateInfo(model)) {
                // 需要重新建立任务的情况下,删除老的下载任务!
                DownloadProxy.getInstance().removeDownload(downloadInfo.downloadTicket);
                downloadInfo = null;
            }
        }

        // 说明 原来没有下载任务，或者需要重新建立！
        if (downloadInfo == null) {
            downloadInfo = DownloadInfo.createDownloadInfo(model);
        }

        // The action is chosen from the model's app state, not from the DownloadInfo. DOWNLOAD,
        // UPDATE, PAUSED, ILLEGAL and FAIL go through the network check; DOWNLOADING and QUEUING
        // cancel by ticket; DOWNLOADED installs; INSTALLED opens. The remaining listed states only
        // show a toast, and any state not listed does nothing.
        LoginConst.AppState state = AppRelatedDataProcesser.getAppState(model);
        switch (state) {
            case DOWNLOAD:
            case UPDATE:
                checkNetworkAndDownload(downloadInfo, state);
                break;
            case DOWNLOADING:
            case QUEUING:
                AppDownloadMiddleResolver.getInstance().cancelDownload(downloadInfo.downloadTicket);
                break;
            case PAUSED:
                checkNetworkAndDownload(downloadInfo, state);
                break;
            case DOWNLOADED:
                AppDownloadMiddleResolver.getInstance().installApk(downloadInfo);
                break;
            case INSTALLED:
                AppDownloadMiddleResolver.getInstance().openDownloadedApp(downloadInfo);
                // The open is reported with sourceId narrowed to int.
                BeaconActionUtil.gameDownloadedOpen((int) model.sourceId);
                break;
            case ILLEGAL:
            case FAIL:
                checkNetworkAndDownload(downloadInfo, state);
                break;
            case SDKUNSUPPORT:// 不支持安装
                Toast.makeText(getContext(), R.string.unsupported, Toast.LENGTH_SHORT).show();
                break;
            case INSTALLING: // 正在安装
                Toast.makeText(getContext(), R.string.tips_slicent_install, Toast.LENGTH_SHORT).show();
                break;
            case UNINSTALLING: // 正在卸载
                Toast.makeText(getContext(), R.string.tips_slicent_uninstall, Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
