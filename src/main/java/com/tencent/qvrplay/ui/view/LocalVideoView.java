/*
 * Shows the device's local videos in a two-column grid, plays a tapped video, and lets the user
 * select and delete videos inside an action mode. Loading passes between threads: refreshVideos
 * asks the cache controller to reload, and the cache manager reports back through onCacheChanged.
 * The main-thread handler then hands the list to a background HandlerThread, which copies and
 * sorts it, and the sorted copy returns to the main thread for showVideos. Selection lives in one
 * MultiSelector keyed by adapter position, shared with the adapter, and allSelected mirrors
 * whether the select menu item currently offers "select none". initListener uses the recycler
 * view, adapter and selector that initView creates, so initView must run first; startActionMode
 * does nothing until setActivity has run.
 */
package com.tencent.qvrplay.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.base.ui.RootView;
import com.tencent.qvrplay.component.fastscanner.SDCardMonitor;
import com.tencent.qvrplay.component.fastscanner.cache.CacheManager;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.bean.LocalVideo;
import com.tencent.qvrplay.model.bean.PlayRecord;
import com.tencent.qvrplay.presenter.LocalVideoPresenter;
import com.tencent.qvrplay.presenter.contract.LocalVideoContract;
import com.tencent.qvrplay.presenter.module.VideoPlayRecordEngine;
import com.tencent.qvrplay.ui.activity.LocalVideoActivity;
import com.tencent.qvrplay.ui.adapter.LocalVideoAdapter;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.FileDBUtils;
import com.tencent.qvrplay.utils.FileScanHelper;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.widget.DialogHelper;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.SwipeRefreshLayout;
import com.tencent.qvrplay.widget.mulitseletor.ModalMultiSelectorCallback;
import com.tencent.qvrplay.widget.mulitseletor.MultiSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地视频页
 */
public class LocalVideoView extends RootView implements Handler.Callback,
        View.OnClickListener, SDCardMonitor.ISDCardMonitor,
        CacheManager.CacheChangedListener, LocalVideoContract.View,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "LocalVideoView";

    /**
     * Host activity that starts the action mode and launches playback; it is set only through
     * setActivity, which rejects null.
     */
    private LocalVideoActivity activity;
    private EasyRecyclerView recyclerView;
    private LocalVideoAdapter adapter;
    private ModalMultiSelectorCallback multiSelectorCallback;
    /**
     * Holds which adapter positions are selected; created in initView and given to the adapter as
     * the same instance this view reads.
     */
    private MultiSelector multiSelector;
    /**
     * Action mode returned by the host activity; the menu title updates and the delete dialog's
     * confirm step read it, so they expect edit mode to be active.
     */
    private ActionMode actionMode;

    private Toolbar toolbar;
    private TextView editButton;
    private TextView deleteButton;
    private Dialog deleteDialog;

    /**
     * True when every item is selected and the select menu item shows the select-none title; reset
     * to false on each entry to and exit from edit mode.
     */
    private boolean allSelected = false;
    /**
     * Read and cleared by onResume, so a set flag causes exactly one refresh.
     */
    private boolean needRefresh = false;

    /**
     * Handler on the main looper whose messages are handled by this view's handleMessage.
     */
    private Handler uiHandler;
    /**
     * Background thread whose handler copies and sorts each incoming list off the main thread; the
     * handler is set to null on detach, so later lists are dropped.
     */
    private HandlerThread listThread;
    private Handler listHandler;

    public LocalVideoView(Context context) {
        this(context, null);
    }

    public LocalVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalVideoView(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Entering the action mode inflates the edit menu and switches the view into edit mode;
        // leaving it switches back, which also clears every selection.
        multiSelectorCallback = new ModalMultiSelectorCallback(multiSelector) {

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu
                    menu) {
                super.onCreateActionMode(actionMode, menu);
                MenuInflater inflater = actionMode.getMenuInflater();
                inflater.inflate(R.menu.menu_edit, menu);
                setEditMode(true);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode,
                                               MenuItem menuItem) {
                // The select item toggles between selecting every position and clearing them all,
                // and flips its own title and the delete button's enabled state to match.
                switch (menuItem.getItemId()) {
                    case R.id.action_select:
                        if (allSelected) {
                            allSelected = false;
                            multiSelector.clearSelections();
                            deleteButton.setEnabled(false);
                            menuItem.setTitle(R.string.action_select_all);
                        } else {
                            allSelected = true;
                            selectAll();
                            deleteButton.setEnabled(true);
                            menuItem.setTitle(R.string.action_select_none);
                        }
                        break;
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                super.onDestroyActionMode(actionMode);
                setEditMode(false);
            }
        };
    }

    @Override
    public void showVideos(List<LocalVideo> videos) {
        // Only a non-empty list replaces the adapter's contents and re-enables pull-to-refresh,
        // which initListener turns off until the first videos arrive. A null or empty list shows
        // the empty view instead.
        if (videos != null && videos.size() > 0) {
            if (recyclerView.getSwipeToRefresh() != null) {
                recyclerView.getSwipeToRefresh().setEnabled(true);
            }
            adapter.clear();
            adapter.addAll(videos);
            adapter.notifyDataSetChanged();
            // The edit button is hidden while the selector is in selectable mode and shown
            // otherwise.
            if (multiSelector != null && multiSelector.isSelectable()) {
                editButton.setVisibility(GONE);
            } else {
                editButton.setVisibility(TextView.VISIBLE);
            }
        } else {
            showWarning("Empty");
        }
    }

    @Override
    public void showVideo(LocalVideo video) {
        // Appends one video without clearing the adapter; a null video is ignored and the edit
        // button is left as it was.
        if (video != null) {
            adapter.add(video);
            adapter.notifyDataSetChanged();
            if (multiSelector != null && multiSelector.isSelectable()) {
                editButton.setVisibility(GONE);
            } else {
                editButton.setVisibility(TextView.VISIBLE);
            }
        }
    }

    @Override
    public void setPresenter(LocalVideoContract.Presenter presenter) {
        // Rejects null with a NullPointerException rather than storing it.
        if (presenter == null) {
            throw new NullPointerException();
        }
        this.presenter = presenter;
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showWarning(String msg) {
        // Reached for both empty and null lists: it shows the recycler's empty view and hides the
        // edit button, and the message text is not used.
        this.recyclerView.showEmpty();
        this.editButton.setVisibility(GONE);
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    protected void getLayout() {
        inflate(context, R.layout.activity_local_video_view, this);
    }

    @Override
    protected void initView() {
        //初始化
        multiSelector = new MultiSelector();
        presenter = new LocalVideoPresenter(this);

        //视图初始化
        recyclerView = (EasyRecyclerView) findViewById(R.id.local_video_recycler);
        // Two-column grid; the adapter receives the same selector instance that the click handlers
        // and the delete step query.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new LocalVideoAdapter(context, multiSelector);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        editButton = (TextView) findViewById(R.id.toolbar_edit);
        deleteButton = (TextView) findViewById(R.id.bottom_delete);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // The empty-view text is set only if the recycler provides an empty view.
        TextView mEmptyView = (TextView) recyclerView.getEmptyView();
        if (mEmptyView != null) {
            mEmptyView.setText(R.string.empty_local_video_msg);
        }

        // Confirming deletes every selected video and then finishes the action mode, whose destroy
        // callback leaves edit mode and clears the selection.
        deleteDialog = (new DialogHelper(context, 3))
                .setMessage(R.string.action_delete_msg)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int
                            which) {
                        deleteSelected();
                        actionMode.finish();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }

    @Override
    protected void initListener() {
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.setRefreshListener(this);
        // Pull-to-refresh starts disabled; showVideos enables it once a non-empty list has been
        // shown.
        if (recyclerView.getSwipeToRefresh() != null) {
            recyclerView.getSwipeToRefresh().setEnabled(false);
        }

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // When toggleSelection returns true the tap only changes selection: the select-all
                // title and the delete button follow the new state. Otherwise the tap plays the
                // video.
                if (multiSelector.toggleSelection(index, adapter.getItemId(index))) {
                    if (isAllSelected()) {
                        allSelected = true;
                        actionMode.getMenu()
                                .findItem(R.id.action_select)
                                .setTitle(R.string.action_select_none);
                    } else {
                        allSelected = false;
                        actionMode.getMenu()
                                .findItem(R.id.action_select)
                                .setTitle(R.string.action_select_all);
                    }

                    if (isNoneSelected()) {
                        deleteButton.setEnabled(false);
                    } else {
                        deleteButton.setEnabled(true);
                    }
                } else {
                    // Play path: analytics calls run only for a positive video id, and the play
                    // bundle starts from the saved progress and adds the file path, the caller
                    // "local" and the VR type.
                    LocalVideo video = adapter.getItem(index);

                    if (video.getVideoId() > 0) {
                        BeaconActionUtil.videoDownloadedPlay(video.getVideoId());
                        BeaconActionUtil.videoClick(video.getVideoId());
                        BeaconActionUtil.videoPlayButton(video.getVideoId(), "local");
                    }

                    // Jumping is turned off on the activity before the play parameters are handed
                    // over and the player is launched.
                    activity.setJumpEnabled(false);

                    Bundle params = createPlayBundle(video);
                    params.putString("video_play_url", video.getData());
                    params.putString("video_caller", "local");
                    params.putInt("video_vr_type", video.getVideoType());
                    activity.setPlayParams(params, 1);
                    activity.launchVr();
                }
            }
        });

        adapter.setOnItemLongClickListener(new RecyclerArrayAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int index) {
                /*
                 * 首次长按条目，显示Toolbar
                 */
                startActionMode();
                // After the action mode starts, the pressed position is selected. Because at least
                // one item is now selected, delete is enabled, and the title check runs as in the
                // tap handler: in a one-item list the title becomes select-none.
                multiSelector.setSelected(index, adapter.getItemId(index),
                        true);
                deleteButton.setEnabled(true);
                if (isAllSelected()) {
                    allSelected = true;
                    actionMode
                            .getMenu()
                            .findItem(R.id.action_select)
                            .setTitle(R.string.action_select_none);
                } else {
                    allSelected = false;
                    actionMode
                            .getMenu()
                            .findItem(R.id.action_select)
                            .setTitle(R.string.action_select_all);
                }
                return true;
            }
        });

        // Main-thread handler that uses this view as its callback, so list messages are processed
        // in handleMessage.
        uiHandler = new Handler(getContext().getMainLooper(), this);
        // The sorting thread runs at maximum priority and must be started before its looper is
        // handed to listHandler.
        listThread = new HandlerThread("get_list_thread");
        listThread.setPriority(Thread.MAX_PRIORITY);
        listThread.start();
        listHandler = new Handler(listThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.d(TAG, "HANDLE MESSAGE..");
                // Copies the list before sorting, so the list received stays unchanged, then posts
                // the sorted copy back to the main thread as message 1006.
                Message message = uiHandler.obtainMessage();
                List<LocalVideo> list = (List<LocalVideo>) msg.obj;
                if (list != null) {
                    ArrayList<LocalVideo> datas = new ArrayList<LocalVideo>(list);
                    FileUtil.sortVideos(datas, 1);
                    message.obj = datas;
                }
                message.what = 1006;
                uiHandler.sendMessage(message);
            }
        };

        // Registers for cache and SD card callbacks; cache changes are what feed new lists into
        // this view.
        QQVRBrowserApp.getInstance().getCacheController().getCacheManager()
                .addListener(this);
        QQVRBrowserApp.getInstance().getSdCardMonitor().addListener(this);
    }

    public void onResume() {
        QLog.info(TAG, " onResume mNeedRefresh = " + needRefresh);
        // Refreshes only when the flag is set, then clears it.
        if (needRefresh) {
            refreshVideos();
            needRefresh = false;
        }
    }

    @Override
    public void onRefresh() {
        refreshVideos();
    }

    /**
     * 调用接口刷新本地视频
     */
    public void refreshVideos() {
        // Asks the cache controller to reload the local list; the result arrives later through
        // onCacheChanged, not as a return value.
        QQVRBrowserApp.getInstance().getCacheController()
                .reloadClassify(true, 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_edit:
                startActionMode();
                break;
            case R.id.bottom_delete:
                deleteDialog.show();
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach to a window starts a reload, which is how the first list is loaded.
        refreshVideos();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Quitting the thread and nulling its handler makes loadListInBackground discard any list
        // that arrives after detach.
        listThread.quit();
        listHandler = null;
        QQVRBrowserApp.getInstance().getCacheController().getCacheManager()
                .removeListener(this);
        super.onDetachedFromWindow();
    }

    public void setActivity(LocalVideoActivity activity) {
        if (activity == null) {
            throw new NullPointerException();
        }
        this.activity = activity;
    }

    private void startActionMode() {
        // Does nothing until setActivity has run, so edit mode cannot start without a host
        // activity.
        if (activity != null) {
            actionMode = activity.startSupportActionMode
                    (multiSelectorCallback);
        }
    }

    /**
     * Entering edit mode hides the back icon and edit button, shows the delete button and disables
     * pull-to-refresh. Leaving reverses this, disables delete, clears all selections and closes
     * the delete dialog if it is open.
     */
    private void setEditMode(boolean mode) {
        if (mode) {
            allSelected = false;
            toolbar.setNavigationIcon(null);
            editButton.setVisibility(INVISIBLE);
            deleteButton.setVisibility(VISIBLE);
            recyclerView.getSwipeToRefresh().setEnabled(false);
        } else {
            allSelected = false;
            toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
            editButton.setVisibility(VISIBLE);
            deleteButton.setVisibility(GONE);
            deleteButton.setEnabled(false);
            recyclerView.getSwipeToRefresh().setEnabled(true);
            multiSelector.clearSelections();
            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
        }
    }

    /**
     * Checks each position with id 0; with an empty adapter the loop never runs and the result is
     * true.
     */
    private boolean isAllSelected() {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (!multiSelector.isSelected(i, 0)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same position scan as isAllSelected; an empty adapter also gives true.
     */
    private boolean isNoneSelected() {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (multiSelector.isSelected(i, 0)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Selects positions 0 to count-1 with id 0, matching how the two checks above read the
     * selection.
     */
    private void selectAll() {
        for (int i = 0; i < adapter.getCount(); i++) {
            multiSelector.setSelected(i, 0, true);
        }
    }

    private void deleteSelected() {
        // Walks from the last position down, so removing an item never shifts a position still to
        // be visited. With 5 items and positions 1 and 3 selected, 3 is removed first and 1 stays
        // at 1. Each selected video's records, file and play record are deleted before its row.
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            if (multiSelector.isSelected(i, 0)) {
                LocalVideo localVideo = adapter.getItem(i);
                FileDBUtils.deleteRecordsForPath(localVideo.getData());
                FileScanHelper.deleteVideo(localVideo.getData(),
                        localVideo.getVideoId());
                VideoPlayRecordEngine.init().deleteLocalPlayRecord
                        (localVideo.getVideoId(), localVideo.getData());
                adapter.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }
        // Selections are kept by position, which the removals have shifted, so all are cleared.
        multiSelector.clearSelections();
        // When nothing is left, hiding the edit button is posted to the edit button's queue
        // instead of done inline.
        if (adapter.getCount() <= 0) {
            editButton.post(new Runnable() {
                @Override
                public void run() {
                    editButton.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    public void restoreState(Bundle savedState) {
        multiSelector.restoreSelectionStates(savedState);
        // If the restored selector is in selectable mode, the action mode is restarted with
        // clear-on-prepare turned off first; the activity must already be set here.
        if (multiSelector.isSelectable() && multiSelectorCallback != null) {
            multiSelectorCallback.setClearOnPrepare(false);
            actionMode = activity.startSupportActionMode(multiSelectorCallback);
        }
    }

    public Bundle saveState() {
        return multiSelector.saveSelectionStates();
    }

    /**
     * 本地播放视频时，根据播放记录生成播放参数
     */
    private Bundle createPlayBundle(LocalVideo localVideo) {
        // Progress stays 0 when no play record, or no record body, is found.
        int playeProgress = 0;
        PlayRecord record;
        int duration;
        if (localVideo == null) {
            return null;
        }
        int videoId = localVideo.getVideoId();
        // A positive id looks up the record by id; otherwise the file path is used.
        if(videoId > 0){
            record = VideoPlayRecordEngine.init().getPlayRecordById(videoId);
        }else{
            //获取不到videoId，此时只能用videoPath去查询
            record = VideoPlayRecordEngine.init().getPlayRecordByFilePath(localVideo.getData());
        }
        if (record != null && record.getVideoPlayRecord() != null) {
            playeProgress = record.getVideoPlayRecord().iPlayProgress;
        }

        // Divides the video's duration by 1000 and truncates, so 125400 becomes 125.
        duration = (int) (localVideo.getDuration() / 1000);
        Bundle pBundle = new Bundle();
        pBundle.putInt("video_id", videoId);
        pBundle.putString("video_title",
                localVideo.getDisplayName());
        pBundle.putInt("video_progress", playeProgress);
        pBundle.putInt("video_duration", duration);
        pBundle.putString("video_pic_url",
                localVideo.getMiniThumbData());
        pBundle.putString("video_file_path",
                localVideo.getData());
        QLog.info(TAG, " createPlayRecordBundle playeProgress = " +
                playeProgress + " duration = " + localVideo.getDuration() / 1000L +
                " localVideo = " + localVideo);
        return pBundle;
    }

    /**
     * 更新视频列表，注意：这里的list即使是空列表也要显示，如果为null不显示
     */
    public void updateVideos(List<LocalVideo> list) {
        // Posts the list as message 1001; before initListener creates uiHandler, the call is
        // dropped.
        if (uiHandler != null) {
            Message msg = uiHandler
                    .obtainMessage(1001);
            msg.obj = list;
            uiHandler.sendMessage(msg);
        }
    }

    private void dispatchVideoList(List<LocalVideo> list) {
        // A null list does not clear the view. It asks the cache controller again with
        // reloadClassify(false, 1), while an empty list goes on to showVideos and shows the empty
        // view.
        if (list == null) {
            Log.i(TAG, "null list to refresh");
            QQVRBrowserApp.getInstance().getCacheController()
                    .reloadClassify(false, 1);
            return;
        }
        // A non-null list, empty or not, goes to the background thread to be copied and sorted.
        loadListInBackground(list);
    }

    private void loadListInBackground(List<LocalVideo> list) {
        Log.i(TAG, "refreshFileListView, true");
        // After detach listHandler is null and the list is discarded.
        if (listHandler != null) {
            Log.d(TAG, "refreshFileListView");
            Message message = listHandler.obtainMessage();
            message.obj = list;
            message.sendToTarget();
        }
    }

    /**
     * SD card callbacks are empty; the shown list changes only through cache callbacks.
     */
    @Override
    public void onSDCardMounted(String path) {
    }

    @Override
    public void onSDCardInvalid(String path) {
    }

    @Override
    public void onSDCardScannerFinished() {
    }

    @Override
    public void onCacheChanged(int type, List<LocalVideo> list) {
        Log.i(TAG, "onCacheChanged dataType=" + type);
        // Called by the cache manager, it forwards the list to the main thread as message 1000
        // with the type in arg1; handleMessage does not read the type.
        if (uiHandler != null) {
            uiHandler.obtainMessage
                    (1000, type, 0, list)
                    .sendToTarget();
            Log.i(TAG, "send message, type=" + type + ", size="
                    + (list == null ? 0 : list.size()));
        }
    }

    @Override
    public void onCacheCleared(int sortType, int cacheType) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.i(TAG, "msg.what=" + msg.what);
        // 1000 and 1001 both carry a raw list into dispatchVideoList, while 1006 carries the
        // sorted copy from the background thread to showVideos.
        switch (msg.what) {
            case 1000:
            case 1001:
                dispatchVideoList((List<LocalVideo>) msg.obj);
                break;
            case 1006: {
                List<LocalVideo> list = (List<LocalVideo>) msg.obj;
                Log.d(TAG, "list result size=" + list.size());
                showVideos(list);
                break;
            }
            default:
                break;
        }
        // Returns true for every message, unknown codes included, so all of them count as handled.
        return true;
    }
}
