/*
 * Feeds a mixed recommendation list of RecommendItem entries into a RecyclerView, with section
 * headers, game topics and game rows each drawn by its own holder. getViewType turns an item's
 * header flag or section type into a view-type code, and onCreateItemViewHolder turns that code
 * back into a holder. onBindItemViewHolder then sets each item's offset according to the topic's
 * poster size. A game row's download button reads the app's state and then starts, cancels,
 * installs or opens it. Starting while not on Wi-Fi shows a warning dialog, and while that dialog
 * is open the adapter listens for network changes. A switch to Wi-Fi dismisses the dialog and
 * replays the confirmed action through resumeOnDismiss.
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
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.image.IconBitmapInterpolator;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.image.transition.DrawableTransitionOptions;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.downloader.AppDownloadMiddleResolver;
import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.login.utils.LoginConst;
import com.tencent.qvrplay.model.bean.RecommendItem;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.presenter.module.AppRelatedDataProcesser;
import com.tencent.qvrplay.protocol.qjce.GameTopicInfo;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.EventUtil;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.SystemUtils;
import com.tencent.qvrplay.widget.BaseViewHolder;
import com.tencent.qvrplay.widget.DialogHelper;
import com.tencent.qvrplay.widget.DownloadButton;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.ShapeImageView;

import java.security.InvalidParameterException;

import org.greenrobot.eventbus.EventBus;

/**
 * Items are typed as Object, so each holder casts the RecommendItem content it expects, and
 * getViewType returns -1 for anything that is not a RecommendItem.
 */
public class GameRecommendAdapter extends RecyclerArrayAdapter<Object> implements NetworkMonitor.ConnectivityChangeListener {

    private static final String TAG = "GameRecommendAdapter";
    Context context;
    /**
     * Holds the most recent mobile-data warning so onApnSwitched can check whether it is still
     * showing.
     */
    private Dialog dialog;
    /**
     * Only onApnSwitched sets this, right before dismissing the warning. The dismiss listener
     * consumes and clears it, so only a dismissal caused by Wi-Fi replays the action.
     */
    private boolean resumeOnDismiss = false;

    public GameRecommendAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder ret;
        // Codes 8192 and 16384 both produce a game row. Any other code, including the -1 that
        // getViewType returns for unknown items, throws InvalidParameterException.
        switch (viewType) {
            case 8192:
                ret = new GameItemViewHolder(parent);
                break;
            case 12288:
                ret = new GameTopicViewHolder(parent);
                break;
            case 16384:
                ret = new GameItemViewHolder(parent);
                break;
            case 4096:
                ret = new GameSectionHeader(parent);
                break;
            default:
                throw new InvalidParameterException();
        }
        return ret;
    }

    @Override
    public int getViewType(int position) {
        // The header check comes first, so a header returns 4096 whatever its section type. For a
        // non-header item, section type 1 gives 12288 (topic), 2 gives 8192 and 3 gives 16384
        // (both game rows), and anything else gives -1.
        Object objItem = getItem(position);
        if (objItem instanceof RecommendItem) {
            RecommendItem item = ((RecommendItem) objItem);
            if (item.isHeader()) {
                return 4096;
            }
            switch (item.getSectionType()) {
                case 1:
                    return 12288;
                case 2:
                    return 8192;
                case 3:
                    return 16384;
                default:
                    return -1;
            }
        }
        return -1;
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, int position) {
        // The base binding runs first. Every non-topic row then gets setItemOffset(true). A topic
        // gets true only when its ePosterShow is 0, which is the large-poster case in
        // GameTopicViewHolder, and false otherwise.
        super.onBindItemViewHolder(holder, position);
        if (holder.getItemViewType() != 12288) {
            setItemOffset(holder, true);
        } else {
            // This cast relies on view type 12288 only ever coming from section type 1, whose
            // content must be a GameTopicInfo.
            GameTopicInfo topicInfo = (GameTopicInfo) ((RecommendItem) getItem(position)).getContent();
            if (topicInfo.ePosterShow == 0) {
                setItemOffset(holder, true);
            } else {
                setItemOffset(holder, false);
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
        // Only a move from a non-Wi-Fi APN onto Wi-Fi dismisses the open warning; every other
        // change is only logged.
        if (old != APN.WIFI && current == APN.WIFI) {
            QLog.debug(TAG, "switch from mobile network to wifi");
            if (dialog != null && dialog.isShowing()) {
                resumeOnDismiss = true;
                dialog.dismiss();
            }
        }
    }

    /**
     * Unlike a download-list row, this holder has no selector and no state listener, so its views
     * change only when it is rebound.
     */
    private final class GameItemViewHolder extends BaseViewHolder<RecommendItem> {
        public ImageView iconView = (ImageView) findView(R.id.game_item_icon);
        public TextView nameView = (TextView) findView(R.id.game_item_name);
        public TextView sizeView = (TextView) findView(R.id.game_item_size);
        public DownloadButton downloadButton = (DownloadButton) findView(R.id.game_item_download_btn);
        public TextView briefView = (TextView) findView(R.id.game_item_brief);

        public GameItemViewHolder(ViewGroup parent) {
            super(parent, R.layout.game_item_view);
        }

        @Override
        public void bind(RecommendItem item) {
            // The content of section types 2 and 3 must be a SimpleAppModel, or this cast fails.
            final SimpleAppModel model = (SimpleAppModel) item.getContent();
            ImageLoader.load(model.iconUrl).placeholder(R.color.icon_place_holder).interpolator(new IconBitmapInterpolator()).into(iconView);
            nameView.setText(model.title);
            sizeView.setText(FileUtil.formatSize(model.downloadCount));
            // The brief line shows the model's source tag.
            briefView.setText(model.sourceTag);
            downloadButton.setDownloadModel(model);
            // Each bind attaches a new listener that captures this bind's model, so recycled rows
            // act on the item they now show.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDownloadClick(model, v);
                }
            });
            BeaconActionUtil.gameExposure((int) model.sourceId);
        }

        /**
         * Checks in order: no connection shows a toast only; a network type equal to "wifi"
         * (compared case-insensitively) starts directly; any other connected type goes to the
         * adapter's warning dialog.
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

        protected void onDownloadClick(SimpleAppModel model, View v) {
            if (model == null) {
                return;
            }
            // A stored task is reused unless needReCreateInfo reports it stale. In that case it is
            // removed by ticket and rebuilt from the model.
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

            // The model's app state picks the action. DOWNLOAD, UPDATE, PAUSED, ILLEGAL and FAIL
            // go through the network check; DOWNLOADING and QUEUING cancel by ticket; DOWNLOADED
            // installs; INSTALLED opens. The remaining listed states show a toast.
            LoginConst.AppState state = AppRelatedDataProcesser.getAppState(model);
            switch (state) {
                case DOWNLOAD:
                case UPDATE:
                    checkNetworkAndDownload(downloadInfo, state);
                    // The direct-download event is reported after the network check, whatever its
                    // result, so it is sent even when a toast or warning appears instead of a
                    // download.
                    BeaconActionUtil.gameDownloadDirect((int) model.sourceId);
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
                    BeaconActionUtil.gameDownloadedOpen((int) model.sourceId);
                    break;
                case ILLEGAL:
                case FAIL:
                    checkNetworkAndDownload(downloadInfo, state);
                    break;
                case SDKUNSUPPORT:// 不支持安装
                    // Toasts use the item's context, which comes from the holder rather than the
                    // adapter.
                    Toast.makeText(getItemContext(), R.string.unsupported, Toast.LENGTH_SHORT).show();
                    break;
                case INSTALLING: // 正在安装
                    Toast.makeText(getItemContext(), R.string.tips_slicent_install, Toast.LENGTH_SHORT).show();
                    break;
                case UNINSTALLING: // 正在卸载
                    Toast.makeText(getItemContext(), R.string.tips_slicent_uninstall, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }

    private final class GameTopicViewHolder extends BaseViewHolder<RecommendItem> {

        public ShapeImageView previewImage = (ShapeImageView) findView(R.id.game_preview_image);
        public TextView titleView = (TextView) findView(R.id.game_title);
        public TextView subtitleView = (TextView) findView(R.id.topic_subtitle);

        public GameTopicViewHolder(ViewGroup parent) {
            super(parent, R.layout.game_topic_item_view);
        }

        @Override
        public void bind(RecommendItem item) {
            GameTopicInfo topicInfo = (GameTopicInfo) item.getContent();
            // The layout params are changed in place on every bind and both branches set a height,
            // so a recycled holder never keeps the previous topic's poster height. For example,
            // ePosterShow 0 gives the large height with sPosterUrl, and any other value gives the
            // small height with sPosterSmUrl.
            ViewGroup.LayoutParams params = previewImage.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (topicInfo.ePosterShow == 0) {
                params.height = getItemContext().getResources()
                        .getDimensionPixelOffset(R.dimen.video_topic_item_preview_image_large_height);
            } else {
                params.height = getItemContext().getResources()
                        .getDimensionPixelOffset(R.dimen.video_topic_item_preview_image_small_height);
            }
            previewImage.setLayoutParams(params);
            if (topicInfo.ePosterShow == 0) {
                ImageLoader.load(topicInfo.sPosterUrl).placeholder(R.color.icon_place_holder).transition(DrawableTransitionOptions.defaultTransition()).into(previewImage);
            } else {
                ImageLoader.load(topicInfo.sPosterSmUrl).placeholder(R.color.icon_place_holder).transition(DrawableTransitionOptions.defaultTransition()).into(previewImage);
            }
            // When bTextShow is false, both text lines are hidden. When it is true, both are made
            // visible again, which matters for recycled holders that were hidden before.
            if (!topicInfo.bTextShow) {
                titleView.setVisibility(View.GONE);
                subtitleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.VISIBLE);
                titleView.setText(topicInfo.sName);
                // The subtitle shows the count only when iNum is nonzero, and is cleared otherwise.
                if (topicInfo.iNum != 0) {
                    subtitleView.setText(String.format(context.getString(R.string.game_topic_item_download_num),
                            topicInfo.iNum));
                } else {
                    subtitleView.setText("");
                }
            }
            // The topic exposure is reported on every bind, so a topic scrolled back into view is
            // reported again.
            BeaconActionUtil.gameTopicExposure(topicInfo.getIId());
        }
    }

    private final class GameSectionHeader extends BaseViewHolder<RecommendItem> {

        public TextView titleView = (TextView) findView(R.id.header_title);
        public TextView moreView = (TextView) findView(R.id.header_more);

        public GameSectionHeader(ViewGroup parent) {
            super(parent, R.layout.game_section_header);
        }

        @Override
        public void bind(final RecommendItem item) {
            titleView.setText(item.getHeaderTitle());
            // INVISIBLE keeps the header's width stable. The click listener is attached whether or
            // not the more link is shown.
            moreView.setVisibility(item.hasHeaderMoreFlag() ? View.VISIBLE : View.INVISIBLE);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Action 5 posts an EventDispatcher carrying code 1060 and the header's target
                    // id on the default EventBus. Action 9 opens the topic collection screen. Any
                    // other action does nothing.
                    switch (item.getHeaderMoreAction()) {
                        case 5:
                            int targetId = item.getHeaderMoreActionTargetId();
                            EventBus.getDefault().post(new EventDispatcher(1060, targetId));
                            break;
                        case 9:
                            JumpUtil.startGameTopicCollection(context);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * This adapter always uses the game-download warning text. The confirm button starts the
     * download for DOWNLOAD, UPDATE, ILLEGAL and FAIL, calls setNormalUiType for PAUSED, and
     * ignores other states.
     */
    private void showMobileDataWarning(final DownloadInfo info, final LoginConst.AppState state) {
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
        // Repeats the confirm action only after a Wi-Fi-triggered dismissal, then always clears
        // the flag and unregisters the adapter, so network callbacks arrive only while a warning
        // is open.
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
                SystemEventManager.getInstance().removeNetworkListener(GameRecommendAdapter.this);
            }
        });
        dialog.show();
        // Registration comes after show, so by the time a network change arrives, isShowing
        // already reports the dialog as open.
        SystemEventManager.getInstance().addNetworkListener(this);
    }

}
