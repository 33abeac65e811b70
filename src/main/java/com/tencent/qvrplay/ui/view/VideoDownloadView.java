/*
 * Shows the user's video download tasks in a two-column grid. Tapping a finished video plays it,
 * tapping any other task pauses, resumes or retries it, and an edit mode selects items for
 * deletion. The presenter pushes lists into showDownloads, which sorts them and then applies any
 * selection state queued through setRestoreState. DownloadTaskActivity drives edit mode through
 * onEditModeEntered, clearSelection, onEditModeExited and setAllSelected, and taps toggle the
 * shared MultiSelector when it accepts them. Resuming or retrying off Wi-Fi first asks for
 * confirmation; while that dialog is open, a switch to Wi-Fi dismisses it and runs the action.
 */
package com.tencent.qvrplay.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.RootView;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.downloader.SimpleDownloadInfo;
import com.tencent.qvrplay.downloader.VideoDownloadMiddleResolver;
import com.tencent.qvrplay.downloader.VideoDownloadProxy;
import com.tencent.qvrplay.model.bean.PlayRecord;
import com.tencent.qvrplay.model.bean.VideoDownloadInfo;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.presenter.VideoDownloadPresenter;
import com.tencent.qvrplay.presenter.contract.VideoDownloadContract;
import com.tencent.qvrplay.presenter.module.VideoPlayRecordEngine;
import com.tencent.qvrplay.ui.activity.DownloadTaskActivity;
import com.tencent.qvrplay.ui.adapter.VideoDownloadAdapter;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.EventUtil;
import com.tencent.qvrplay.utils.HandlerUtils;
import com.tencent.qvrplay.utils.SystemUtils;
import com.tencent.qvrplay.widget.DialogHelper;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.SwipeRefreshLayout;
import com.tencent.qvrplay.widget.mulitseletor.MultiSelector;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoDownloadView extends RootView<VideoDownloadContract.Presenter> implements NetworkMonitor
        .ConnectivityChangeListener, VideoDownloadContract.View, DownloadTaskActivity.ActionModeCallback,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String LOG_TAG = "VideoDownloadView";

    private EasyRecyclerView recyclerView;
    private VideoDownloadAdapter adapter;
    private MultiSelector selector;
    private DownloadTaskActivity parentActivity;

    /**
     * Holds the dialog from the latest showMobileWarningDialog call; onApnSwitched checks whether
     * it is still showing.
     */
    private Dialog mobileWarningDialog;
    /**
     * Set only by onApnSwitched just before it dismisses the dialog. This lets the dismiss
     * listener tell a dismissal caused by the network from one by the user, and the flag is reset
     * after the action runs.
     */
    private boolean wifiSwitched = false;
    /**
     * A selection restore is queued here until the next showDownloads, because selector positions
     * only match once items are in the adapter. Both fields are cleared after every showDownloads
     * call, even an empty one, so a stale bundle is never applied to a later list.
     */
    private boolean hasPendingRestore = false;
    private Bundle pendingRestoreBundle;

    public VideoDownloadView(Context context) {
        this(context, null);
    }

    public VideoDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPresenter(VideoDownloadContract.Presenter presenter) {
        // A null presenter is rejected at once rather than failing later in onRefresh.
        if (presenter == null) {
            throw new NullPointerException();
        }
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showDownloads(ArrayList<VideoDownloadInfo> downloadingVideos) {
        // A null or empty list leaves the adapter and edit button untouched. Only a non-empty list
        // replaces the contents, re-sorted with VideoDownloadInfoComparator.
        if (downloadingVideos != null && downloadingVideos.size() > 0) {
            QLog.debug(LOG_TAG, " showContent size = " + downloadingVideos.size());
            adapter.clear();
            adapter.addAll(downloadingVideos);
            adapter.sort(new VideoDownloadProxy.VideoDownloadInfoComparator());
            adapter.notifyDataSetChanged();

            if (parentActivity != null && parentActivity.getToolbarEditButton() != null) {
                parentActivity.getToolbarEditButton().setVisibility(View.VISIBLE);
            }
            // The restore runs after the adapter is filled so the saved positions refer to the new
            // items.
            if (hasPendingRestore && pendingRestoreBundle != null) {
                restoreState(pendingRestoreBundle);
            }
        }
        // Cleared whether or not the restore ran, so a queued state applies to at most one list.
        hasPendingRestore = false;
        pendingRestoreBundle = null;
    }

    @Override
    public void showWarning(String message) {
        // Switches the grid to its empty view and hides the edit button. INVISIBLE keeps the
        // toolbar layout unchanged.
        recyclerView.showEmpty();
        if (parentActivity != null) {
            parentActivity.getToolbarEditButton().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setParent(Activity parent) {
        // Only a DownloadTaskActivity is kept. Any other activity leaves parentActivity as it was,
        // and every parent call below is skipped while it is null.
        if (parent instanceof DownloadTaskActivity && parent != parentActivity) {
            parentActivity = (DownloadTaskActivity) parent;
        }
    }

    @Override
    protected void getLayout() {
        inflate(mContext, R.layout.fragment_video_download_view, this);
    }


    @Override
    protected void initView() {
        QLog.debug(LOG_TAG, "VideoDownloadView initView");
        selector = new MultiSelector();

        recyclerView = (EasyRecyclerView) findViewById(R.id.video_download_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        adapter = new VideoDownloadAdapter(mContext, selector);
        recyclerView.setAdapterWithProgress(adapter);
        // The empty view is expected to be a TextView; when present it gets the no-download-task
        // message.
        TextView emptyView = (TextView) recyclerView.getEmptyView();
        if (emptyView != null) {
            emptyView.setText(R.string.empty_download_task_msg);
        }
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // When toggleSelection returns true, the tap counts as a selection change and only
                // the parent's state is updated. Otherwise it is handled as a normal tap below.
                if (selector.toggleSelection(position, adapter.getItemId(position))) {
                    // setSelectMode gets true only when every item is selected. For example, with
                    // 3 items and 2 selected it gets false.
                    if (isAllSelected()) {
                        if (parentActivity != null) {
                            parentActivity.setSelectMode(true);
                        }
                    } else {
                        if (parentActivity != null) {
                            parentActivity.setSelectMode(false);
                        }
                    }
                    // setDeleteEnabled receives isNoneSelected(): true when no item is selected,
                    // false once any is. restoreState and the long-click path follow the same
                    // rule.
                    if (isNoneSelected()) {
                        if (parentActivity != null) {
                            parentActivity.setDeleteEnabled(true);
                        }
                    } else {
                        if (parentActivity != null) {
                            parentActivity.setDeleteEnabled(false);
                        }
                    }
                } else {
                    VideoDownloadInfo videoInfo = adapter.getItem(position);
                    QLog.info(LOG_TAG, " onItemClick videoInfo = " + videoInfo);
                    // A COMPLETE task plays its local file. Any other state needs a network
                    // connection and goes to onDownloadClick, or shows a toast.
                    if (videoInfo.getState() == SimpleDownloadInfo.DownloadState.COMPLETE) {
                        VideoDownloadInfo videoDownloadInfo = adapter.getItem(position);

                        // The bundle already carries id, title, quality, saved progress, duration,
                        // icon and file path; the play URL is set to the local file path.
                        Bundle bundle = createPlayRecordBundle(videoDownloadInfo);
                        bundle.putString("video_play_url",
                                videoDownloadInfo.getFilePath());
                        bundle.putString("video_caller", "local");
                        bundle.putInt("video_vr_type", videoDownloadInfo.getVideoType());
                        BeaconActionUtil.videoDownloadedPlay(videoDownloadInfo.getVideoId());
                        BeaconActionUtil.videoClick(videoDownloadInfo.getVideoId());
                        BeaconActionUtil.videoPlayButton(videoDownloadInfo.getVideoId(),
                                "download");
                        ((DownloadTaskActivity) mContext).setPlayParams(bundle);
                        ((DownloadTaskActivity) mContext).launchVr();
                    } else {
                        if (SystemUtils.isNetworkConnected()) {
                            onDownloadClick(videoInfo);
                        } else {
                            EventUtil.showToast(mContext, R.string.network_unable);
                        }
                    }
                }
            }
        });

        adapter.setOnItemLongClickListener(new RecyclerArrayAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position) {
                QLog.info(LOG_TAG, "  onItemLongClick position = " + position + " mParent = " + parentActivity);
                if (parentActivity != null) {
                    // The item is marked selected only after the action mode starts. restoreState
                    // notes that starting it leads to onEditModeEntered, which may clear
                    // selections.
                    parentActivity.startEditActionMode();
                    parentActivity.setDeleteEnabled(false);
                    selector.setSelected(position, adapter.getItemId(position), true);
                    // A single-item list is fully selected by this one long press, so select mode
                    // is true only when the count is 1.
                    parentActivity.setSelectMode(adapter.getCount() == 1);
                }
                return true;
            }
        });
    }


    /**
     * Whether the current selections are cleared when edit mode is entered.
     */
    private boolean clearSelectionOnShow = true;

    @Override
    public void onEditModeEntered() {
        // Skips clearing when restoreState has just set clearSelectionOnShow to false, so the
        // restored selection survives.
        if (clearSelectionOnShow) {
            selector.clearSelections();
        }
        selector.setSelectable(true);
    }

    @Override
    public void clearSelection() {
        // Does not drop the current selections. It re-arms clearing for the next edit mode and
        // makes the selector stop accepting selection taps.
        clearSelectionOnShow = true;
        selector.setSelectable(false);
    }

    @Override
    public void onEditModeExited() {
        // Clears selections but leaves the selectable flag; clearSelection is what turns it off.
        selector.clearSelections();
    }

    @Override
    public void setAllSelected(boolean isAllSelected) {
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            // Selection is looked up by position with id 0, matching selectAllItems.
            if (selector.isSelected(i, 0)) {
                VideoDownloadInfo videoDownloadInfo = adapter.getItem(i);
                VideoDownloadProxy.getInstance(mContext).deleteDownloadForce("" +
                        videoDownloadInfo.getVideoId(), isAllSelected);
                adapter.remove(i);
                adapter.notifyItemRemoved(i);
                // Rebinds the items after the removed one so they pick up their new positions.
                adapter.notifyItemRangeChanged(i, adapter.getItemCount());
            }
        }
        selector.clearSelections();
        // After the last item is deleted the edit button is hidden. The change is posted to the
        // button's message queue instead of being made inline.
        if (adapter.getCount() <= 0) {
            QLog.debug(LOG_TAG, "mAdapter.getCount() <= 0 , mParent is " + parentActivity);
            if (parentActivity != null) {
                final TextView editView = parentActivity.getToolbarEditButton();
                if (editView != null) {
                    editView.post(new Runnable() {
                        @Override
                        public void run() {
                            editView.setVisibility(View.INVISIBLE);
                        }
                    });
                }

            }

        }
        // Runs after every deletion pass, even when nothing was selected.
        VideoDownloadProxy.getInstance(mContext).resumeQueuedDownloads();
    }

    private boolean isAllSelected() {
        // Also returns true for an empty adapter, since there is no unselected item to find.
        boolean all = true;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (!selector.isSelected(i, 0)) {
                all = false;
                break;
            }
        }
        return all;
    }

    private boolean isNoneSelected() {
        // Despite the variable name, returns true when no position is selected, and also for an
        // empty adapter.
        boolean all = true;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (selector.isSelected(i, 0)) {
                all = false;
                break;
            }
        }
        return all;
    }

    private void selectAllItems() {
        // Marks every position with id 0. It does not update the parent's select-mode or delete
        // state.
        for (int i = 0; i < adapter.getCount(); i++) {
            selector.setSelected(i, 0, true);
        }
    }

    @Override
    public void selectAll() {
        selectAllItems();
    }


    @Override
    public Bundle saveState() {
        // The returned bundle is what restoreState and setRestoreState expect.
        return selector.saveSelectionStates();
    }

    @Override
    public void restoreState(Bundle savedState) {
        // Do not clear selection since we are restoring from the saved state and want to
        // keep everything else the same.
        selector.restoreSelectionStates(savedState);
        QLog.debug(LOG_TAG, "restoreSelectionStates isSelectNone = " + isNoneSelected());
        // Edit mode is re-entered only if the restored state was selectable and a parent is
        // attached; otherwise only the selector's own state changes.
        boolean enable = selector.isSelectable();
        if (enable && parentActivity != null) {
            // Must be false before startEditActionMode, so a following onEditModeEntered keeps the
            // restored selection.
            clearSelectionOnShow = false;
            parentActivity.startEditActionMode();
            // Same rule as item taps: true only when nothing is selected.
            parentActivity.setDeleteEnabled(isNoneSelected());
        }
    }

    /**
     * The bundle is applied by the next showDownloads that receives a non-empty list, and is
     * discarded by any showDownloads call.
     */
    public void setRestoreState(boolean hasPendingRestore, Bundle restoreState) {
        this.hasPendingRestore = hasPendingRestore;
        this.pendingRestoreBundle = restoreState;
    }

    @Override
    public void onRefresh() {
        // presenter must be a VideoDownloadPresenter or this cast throws. The application context
        // is passed, not the view's context.
        VideoDownloadPresenter presenter = (VideoDownloadPresenter) this.presenter;
        presenter.startDownload(this.mContext.getApplicationContext());
    }

    public int getContentCount() {
        // Returns 0 before initView has created the adapter.
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with detach, so the view receives events only while attached to a
        // window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered before super so no event reaches a view that is leaving its window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void handleUIEvent(final EventDispatcher msgEvent) {
        QLog.debug("localVideoView", "msg=" + msgEvent.getEventCode());
        switch (msgEvent.getEventCode()) {
            case 1072:
                HandlerUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                });

                break;

        }
    }


    private void onDownloadClick(VideoDownloadInfo videoDownloadInfo) {
        // A null item is ignored.
        if (videoDownloadInfo != null) {
            SimpleDownloadInfo.DownloadState state = videoDownloadInfo.getState();
            String networkType = SystemUtils.getNetworkType(mContext);
            QLog.debug(LOG_TAG, " onDownloadClick length = " + videoDownloadInfo.response
                    .downloadedBytes + " total lenth = " + videoDownloadInfo.response.totalBytes
                    + " state = " +
                    state);
            // DOWNLOADING and QUEUING pause. PAUSED starts, and FAIL and ILLEGAL reset the fail
            // count and retry. Both start and retry run at once only when the network type equals
            // "wifi" ignoring case; any other type first asks for confirmation. Any other state,
            // such as COMPLETE, does nothing.
            switch (state) {
                case DOWNLOADING:
                case QUEUING:
                    VideoDownloadMiddleResolver.getInstance(getContext()).pauseDownload("" +
                            videoDownloadInfo.getVideoId());
                    break;
                case PAUSED:
                    if (networkType.equalsIgnoreCase("wifi")) {
                        VideoDownloadMiddleResolver.getInstance(getContext())
                                .startDownload(videoDownloadInfo);
                    } else {
                        showMobileWarningDialog(videoDownloadInfo, state);
                    }
                    break;
                case ILLEGAL:
                case FAIL:
                    if (networkType.equalsIgnoreCase("wifi")) {
                        VideoDownloadMiddleResolver.getInstance(getContext())
                                .clearFailCount("" + videoDownloadInfo.getVideoId());
                        VideoDownloadMiddleResolver.getInstance(getContext()).retryDownload
                                ("" +
                                        videoDownloadInfo.getVideoId());
                    } else {
                        showMobileWarningDialog(videoDownloadInfo, state);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each call builds a new dialog and replaces mobileWarningDialog. Confirm runs the same action
     * as the Wi-Fi path, and cancel only closes the dialog.
     */
    private void showMobileWarningDialog(final VideoDownloadInfo videoDownloadInfo, final SimpleDownloadInfo
            .DownloadState state) {

        mobileWarningDialog = new DialogHelper(mContext, 1)
                .setTitle(R.string.network_mobile_warn_title)
                .setMessage(R.string.network_mobile_warn_video_download).setPositiveButton(R.string
                        .dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Repeats onDownloadClick's Wi-Fi branch for the state captured when the
                        // dialog was built.
                        switch (state) {
                            case PAUSED:
                                VideoDownloadMiddleResolver.getInstance(getContext())
                                        .startDownload(videoDownloadInfo);
                                break;
                            case ILLEGAL:
                            case FAIL:
                                VideoDownloadMiddleResolver.getInstance(getContext())
                                        .clearFailCount("" +
                                                videoDownloadInfo.getVideoId());
                                VideoDownloadMiddleResolver.getInstance(getContext())
                                        .retryDownload
                                                ("" +
                                                        videoDownloadInfo.getVideoId());
                                break;
                            default:
                                break;
                        }
                    }
                }).setNegativeButton(R.string.dialog_cancel, null).create();
        // Every dismissal passes through here, whether from confirm, cancel or onApnSwitched.
        mobileWarningDialog.setOnDismissListener(new DialogInterface
                .OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                QLog.debug(LOG_TAG, "onDismiss");
                // Only a dismissal triggered by a switch to Wi-Fi runs the action; a plain cancel
                // or confirm does not run it again.
                if (wifiSwitched) {
                    QLog.debug(LOG_TAG, "Dialog dismiss, network is wifi, " +
                            "allow download and play");
                    switch (state) {
                        case PAUSED:
                            VideoDownloadMiddleResolver.getInstance(getContext())
                                    .startDownload(videoDownloadInfo);
                            break;
                        case ILLEGAL:
                        case FAIL:
                            VideoDownloadMiddleResolver.getInstance(getContext())
                                    .clearFailCount("" +
                                            videoDownloadInfo.getVideoId());
                            VideoDownloadMiddleResolver.getInstance(getContext())
                                    .retryDownload("" +
                                            videoDownloadInfo.getVideoId());
                            break;
                        default:
                            break;
                    }
                    // Reset so a later dialog's dismissal does not run its action by mistake.
                    wifiSwitched = false;
                }
                // Pairs with the addNetworkListener call after show, so the view hears network
                // changes only while a warning dialog is up.
                SystemEventManager
                        .getInstance().removeNetworkListener(VideoDownloadView.this);
            }
        });
        mobileWarningDialog.show();
        // Added after show, so onApnSwitched can find a showing dialog once it fires.
        SystemEventManager.getInstance().addNetworkListener(VideoDownloadView.this);
    }

    @Override
    public void onApnConnected(APN apn) {
        QLog.debug(LOG_TAG, "onConnected apn = " + apn);
    }


    @Override
    public void onApnDisconnected(APN apn) {
        QLog.debug(LOG_TAG, "onDisconnected = " + apn);
    }

    @Override
    public void onApnSwitched(APN apn1, APN apn2) {
        QLog.debug(LOG_TAG, "onConnectivityChanged apn1 = " + apn1 + " apn2 = " + apn2);
        // Reacts only to a change from any non-Wi-Fi network to Wi-Fi while the warning dialog is
        // showing.
        if (apn1 != APN.WIFI && apn2 == APN.WIFI) {
            QLog.debug(LOG_TAG, "switch from mobile network to wifi");
            if (mobileWarningDialog != null && mobileWarningDialog.isShowing()) {
                // Set before dismiss so the dismiss listener sees it and starts the pending
                // action.
                wifiSwitched = true;
                mobileWarningDialog.dismiss();
            }
        }
    }


    public void reloadDownloads() {
        // Only asks VideoDownloadProxy to reload its records; this view's list changes only when
        // showDownloads is next called.
        VideoDownloadProxy.getInstance(mContext).loadDownloadInfos();
    }

    private Bundle createPlayRecordBundle(VideoDownloadInfo videoDownloadInfo) {
        int progress = 0;
        Bundle bundle = null;
        // Returns null for null input.
        if (videoDownloadInfo == null) {
            return bundle;
        }
        int videoId = videoDownloadInfo.getVideoId();
        PlayRecord playRecord;
        // A positive video id finds the play record by id. Otherwise the record is found by the
        // downloaded file's path.
        if (videoId > 0) {
            playRecord = VideoPlayRecordEngine.init()
                    .getPlayRecordById(videoId);
        } else {
            playRecord = VideoPlayRecordEngine.init()
                    .getPlayRecordByFilePath(videoDownloadInfo.getFilePath());
        }
        // Progress stays 0 when there is no record or it has no video play record, so playback
        // starts from the beginning.
        if (playRecord != null && playRecord.getVideoPlayRecord() != null) {
            progress = playRecord.getVideoPlayRecord().getIPlayProgress();
        }
        bundle = new Bundle();
        bundle.putInt("video_id",
                videoId);
        bundle.putString("video_title",
                videoDownloadInfo.getVideoName());
        bundle.putInt("video_quality",
                videoDownloadInfo.getVideoQuality());
        bundle.putInt("video_progress",
                progress);
        bundle.putInt("video_duration",
                videoDownloadInfo.getVideoDuration());
        bundle.putString("video_pic_url",
                videoDownloadInfo.getVideoIconUrl());
        bundle.putString("video_file_path",
                videoDownloadInfo.getFilePath());
        QLog.info(LOG_TAG, " createPlayRecordBundle playeProgress = " + progress + " videoDownloadInfo = " +
                videoDownloadInfo);
        return bundle;
    }


}
