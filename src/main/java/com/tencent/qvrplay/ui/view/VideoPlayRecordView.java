/*
 * Shows the user's video play history in a two-column staggered grid, grouped into dated sections,
 * and lets the user open entries, multi-select and delete them, or clear them all. The presenter
 * delivers records to showPlayRecords, which runs them through groupRecords into the shared
 * records list. The adapter, the selector callbacks and both delete paths index that same list, so
 * adapter positions and records positions must stay aligned. Section headers are placeholder
 * records with id -1, and the select-all and delete paths skip them by that id. Attaching to a
 * window registers for bus events and loads records; a bus event only flags needRefresh, and the
 * reload waits for the next onResume.
 */
package com.tencent.qvrplay.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.RootView;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.VideoPlayRecordPresenter;
import com.tencent.qvrplay.presenter.contract.VideoPlayRecordContract;
import com.tencent.qvrplay.presenter.module.VideoPlayRecordEngine;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.protocol.qjce.VideoPlayRecord;
import com.tencent.qvrplay.ui.activity.VideoPlayRecordActivity;
import com.tencent.qvrplay.ui.adapter.VideoPlayRecordAdapter;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.widget.DialogHelper;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.mulitseletor.ModalMultiSelectorCallback;
import com.tencent.qvrplay.widget.mulitseletor.MultiSelector;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoPlayRecordView extends RootView implements View.OnClickListener, VideoPlayRecordContract.View {

    public static final int SPAN_COUNT = 2;
    private static final String TAG = "VideoPlayRecordView";
    private static final int DEFAULT_SPAN_COUNT = 2;
    private EasyRecyclerView recyclerView;
    private VideoPlayRecordAdapter adapter;
    /**
     * Display list fed to the adapter: header placeholders (id -1) interleaved with each section's
     * records, rebuilt in place by groupRecords. Adapter positions and MultiSelector positions
     * index this list directly.
     */
    private ArrayList<VideoPlayRecord> records;
    /**
     * Shared with the adapter and the action-mode callback, so selections made by taps and by
     * select-all are both read back in deleteSelected.
     */
    private MultiSelector multiSelector = new MultiSelector();
    private VideoPlayRecordActivity activity;
    /**
     * Drives the toggle of the select menu item; setEditMode resets it on entering and on leaving
     * edit mode, so each session starts from select-all.
     */
    private boolean isAllSelected = false;
    private ActionMode actionMode;
    private Toolbar toolbar;
    private TextView clearButton;
    private AlertDialog clearDialog;
    /**
     * Action-mode callback started from the toolbar edit button; creating the mode inflates the
     * edit menu and switches the toolbar into edit mode, and destroying the mode switches it back.
     */
    private ModalMultiSelectorCallback selectorCallback = new ModalMultiSelectorCallback
            (multiSelector) {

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
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_select:
                    // Toggles between clearing every selection and selecting every non-header row.
                    // Header placeholders carry id -1 and are skipped, so for [header, a, b,
                    // header, c] positions 1, 2 and 4 become selected.
                    if (isAllSelected) {
                        isAllSelected = false;
                        multiSelector.clearSelections();
                        item.setTitle(R.string.action_select_all);
                    } else {
                        isAllSelected = true;
                        for (int i = 0; i < records.size(); i++) {
                            if (records.get(i).getIId() != -1) {
                                multiSelector.setSelected(i, i, true);
                            }
                        }
                        item.setTitle(R.string.action_select_none);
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
    /**
     * Set by the bus handler and consumed by onResume, which clears it and reloads once, so
     * several events before a resume cause a single load.
     */
    private boolean needRefresh = false;

    public VideoPlayRecordView(Context context) {
        this(context, null);
    }

    public VideoPlayRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void getLayout() {
        View.inflate(context, R.layout.activity_play_history_view, this);
    }

    @Override
    protected void initView() {
        records = new ArrayList<>();
        // The presenter is created here; onAttachedToWindow, onResume and clearRecords cast it
        // back to VideoPlayRecordPresenter.
        presenter = new VideoPlayRecordPresenter(this);
        //设置布局管理器
        recyclerView = (EasyRecyclerView) findViewById(R.id.play_history_recycler);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(DEFAULT_SPAN_COUNT,
                StaggeredGridLayoutManager.VERTICAL));
        // The adapter gets the same MultiSelector instance, so selection state is shared between
        // it and this view.
        adapter = new VideoPlayRecordAdapter(context, multiSelector);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        clearButton = (TextView) findViewById(R.id.toolbar_clear);
        clearButton.setOnClickListener(this);
        findViewById(R.id.toolbar_edit).setOnClickListener(this);
        findViewById(R.id.bottom_delete).setOnClickListener(this);
        //设置空数据时显示的view
        View emptyView = inflate(context, R.layout.empty_view, null);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        emptyText.setText(getResources().getString(R.string.play_history_empty));
        recyclerView.setEmptyView(emptyView);

        // Built once and reused by every tap on the toolbar clear button; only the positive button
        // calls clearRecords, and cancel just dismisses.
        clearDialog = new DialogHelper(context, 3)
                .setMessage(R.string.dialog_record_clear_msg)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearRecords();
                    }
                }).setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }

    @Override
    protected void initListener() {
        recyclerView.setAdapterWithProgress(adapter);

        //设置点击事件
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Bails out on an empty list, and also when toggleSelection returns true, in which
                // case the tap only changed the selection and no video is opened.
                if (records == null || records.size() <= 0 || multiSelector.toggleSelection(position, position)) {
                    return;
                }
                VideoPlayRecord record = records.get(position);
                // The detail request carries only the record's name, duration, preview picture URL
                // and id.
                VideoInfo info = new VideoInfo();
                info.setSName(record.getSName());
                info.setIDuration(record.getIDuration());
                info.setSPreviewPicUrl(record.getSPreviewPicUrl());
                info.setIId(record.getIId());

                BeaconActionUtil.videoClick(info.getIId());
                JumpUtil.startVideoDetail(context, info);
            }
        });
    }

    @Override
    public void showPlayRecords(List<VideoPlayRecord> list) {
        // A null or empty list shows the empty view and hides the clear button; otherwise the
        // records are grouped and the adapter is refilled from the grouped list, headers included.
        if (list != null && list.size() > 0) {
            groupRecords(list);
            adapter.clear();
            adapter.addAll(records);
            adapter.notifyDataSetChanged();
            showClearButton();
        } else {
            recyclerView.showEmpty();
            hideClearButton();
        }
    }

    public void onResume() {
        QLog.debug(TAG, "onResume mNeedRefresh = " + needRefresh);
        // Reloads only when a bus event marked the list stale since the last load; the flag is
        // cleared before the request.
        if (needRefresh) {
            needRefresh = false;
            ((VideoPlayRecordPresenter) presenter).loadPlayRecords();
        }
    }

    public void onPause() {

    }


    @Override
    public void setPresenter(VideoPlayRecordContract.Presenter presenter) {
        if (null == presenter) {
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

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_edit:
                startActionMode();
                break;
            case R.id.bottom_delete:
                deleteSelected();
                break;
            case R.id.toolbar_clear:
                clearDialog.show();
                break;
        }
    }

    /**
     * Empties the local list and the adapter first, so the empty state shows at once, then asks
     * the presenter to delete the stored records.
     */
    private void clearRecords() {
        records.clear();
        adapter.clear();
        adapter.addAll(records);
        recyclerView.showEmpty();
        hideClearButton();
        ((VideoPlayRecordPresenter) presenter).deleteRecords();
    }

    private void deleteSelected() {
        // Collects the selected records by position before anything is removed, because positions
        // refer to the list as it was; positions at or past the end are ignored.
        ArrayList<VideoPlayRecord> toDeleteList = new ArrayList<>();
        multiSelector.getSelectedPositions();
        for (int i = 0; i < multiSelector.getSelectedPositions().size(); i++) {
            int pos = (Integer) multiSelector.getSelectedPositions().get(i);
            if (records != null && pos < records.size()) {
                toDeleteList.add(records.get(pos));
            }
        }
        // Headers are then dropped into a separate list and regrouped. groupRecords clears records
        // itself, so it must get a copy, and the rebuild drops headers of sections that became
        // empty: [H0, a, H1, b] with b selected becomes [H0, a].
        records.removeAll(toDeleteList);
        ArrayList<VideoPlayRecord> remaining = new ArrayList<>();
        for (VideoPlayRecord record : records) {
            if (record.getIId() != -1) {
                remaining.add(record);
            }
        }
        groupRecords(remaining);
        // Cleared because the old positions no longer match the regrouped list.
        multiSelector.clearSelections();
        if (records != null && records.size() > 0) {
            adapter.clear();
            adapter.addAll(records);
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.showEmpty();
            hideClearButton();
        }
        VideoPlayRecordEngine.init().saveVideoPlayRecords(toDeleteList);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Must pair with the unregister in onDetachedFromWindow, since the bus keeps this view as
        // a subscriber until then; the load needs presenter already set.
        EventBus.getDefault().register(this);
        ((VideoPlayRecordPresenter) presenter).loadPlayRecords();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * startActionMode needs this activity to start the support action mode; until it is set, the
     * edit button does nothing.
     */
    public void setActivity(VideoPlayRecordActivity activity) {
        if (activity == null) {
            throw new NullPointerException();
        }
        this.activity = activity;
    }

    private void startActionMode() {
        if (activity != null) {
            actionMode = activity.startSupportActionMode(selectorCallback);
        }
    }

    private void setEditMode(boolean isEdit) {
        if (isEdit) {
            isAllSelected = false;
            toolbar.setNavigationIcon(null);
            clearButton.setVisibility(INVISIBLE);
        } else {
            isAllSelected = false;
            toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
            // On leaving edit mode the clear button shows only if records remain, because
            // deletions made during the mode may have emptied the list.
            clearButton.setVisibility(records != null && records.size() > 0 ? VISIBLE : GONE);
        }
    }

    /**
     * Rebuilds records from originList in section order: play-history value 0, then 1, then 2,
     * with any other value put in the first section. Each non-empty section is preceded by a
     * placeholder with id -1 and that section's value, so empty sections get no header. Inputs
     * A(1), B(0), C(1), D(5) give [header 0, B, D, header 1, A, C]. originList must not be records
     * itself, because records is cleared first.
     */
    private void groupRecords(List<VideoPlayRecord> originList) {
        if (records == null) {
            records = new ArrayList<>();
        }
        records.clear();

        List<VideoPlayRecord> todayRecords = new ArrayList<>();
        List<VideoPlayRecord> yesterdayRecords = new ArrayList<>();
        List<VideoPlayRecord> beforeYesterdayRecords = new ArrayList<>();

        for (VideoPlayRecord record : originList) {
            switch (record.getEPlayHistory()) {
                case 0:
                    todayRecords.add(record);
                    break;
                case 1:
                    yesterdayRecords.add(record);
                    break;
                case 2:
                    beforeYesterdayRecords.add(record);
                    break;
                default:
                    todayRecords.add(record);
                    break;
            }
        }

        if (!todayRecords.isEmpty()) {
            VideoPlayRecord bean = new VideoPlayRecord();
            bean.setIId(-1);
            bean.setEPlayHistory(0);
            records.add(bean);
            records.addAll(todayRecords);
        }
        if (!yesterdayRecords.isEmpty()) {
            VideoPlayRecord bean = new VideoPlayRecord();
            bean.setIId(-1);
            bean.setEPlayHistory(1);
            records.add(bean);
            records.addAll(yesterdayRecords);
        }

        if (!beforeYesterdayRecords.isEmpty()) {
            VideoPlayRecord bean = new VideoPlayRecord();
            bean.setIId(-1);
            bean.setEPlayHistory(2);
            records.add(bean);
            records.addAll(beforeYesterdayRecords);
        }
    }

    private void hideClearButton() {
        clearButton.setVisibility(GONE);
    }

    private void showClearButton() {
        clearButton.setVisibility(VISIBLE);
    }

    @Subscribe
    public void handleUIEvent(EventDispatcher event) {
        QLog.debug(TAG, "handleUIEvent = " + event.getEventCode());
        // Only event code 1085 is handled, and it only marks the list stale for the next onResume.
        switch (event.getEventCode()) {
            //更新播放记录
            case 1085:
                needRefresh = true;
                break;
            default:
                break;
        }
    }
}
