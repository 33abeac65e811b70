/*
 * Lists download tasks and offers a multi-select edit mode driven by the parent
 * DownloadTaskActivity. The presenter pushes tasks to showDownloads, which converts them to
 * SimpleAppModel, replaces the adapter contents, shows the toolbar edit button and applies any
 * selection state queued by setRestoreState. The activity calls onEditModeEntered, selectAll,
 * setAllSelected and onEditModeExited, which operate on the shared MultiSelector. setAllSelected
 * removes the selected tasks through DownloadProxy. Toolbar and select-mode updates are skipped
 * until setParent supplies a DownloadTaskActivity. Events are received only while the view is
 * attached to a window.
 */
package com.tencent.qvrplay.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.RootView;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.presenter.GameDownloadPresenter;
import com.tencent.qvrplay.presenter.contract.GameDownloadContract;
import com.tencent.qvrplay.presenter.module.AppRelatedDataProcesser;
import com.tencent.qvrplay.ui.activity.DownloadTaskActivity;
import com.tencent.qvrplay.ui.adapter.GameDownloadAdapter;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.HandlerUtils;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.SwipeRefreshLayout;
import com.tencent.qvrplay.widget.mulitseletor.MultiSelector;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GameDownloadView extends RootView implements GameDownloadContract.View,
		DownloadTaskActivity.ActionModeCallback , SwipeRefreshLayout.OnRefreshListener {

	private static final String TAG = "GameDownloadView";

	/**
	 * Shared with the adapter, which receives it in initView, so selection changes made here and
	 * rows drawn there use the same state.
	 */
	private MultiSelector multiSelector;

	private EasyRecyclerView recyclerView;

	private GameDownloadAdapter adapter;

	private DownloadTaskActivity parentActivity;

	/**
	 * Set false by restoreState so onEditModeEntered keeps the restored selections instead of
	 * clearing them; clearSelection sets it back to true.
	 */
	private boolean isVisibleToUser = true;
	/**
	 * Together with savedSelectionState, a one-shot restore request that the next showDownloads
	 * uses and then discards.
	 */
	private boolean needRestoreState = false;
	private Bundle savedSelectionState;

	public GameDownloadView(Context context) {
		this(context, null);
	}

	public GameDownloadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GameDownloadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override public void setPresenter(GameDownloadContract.Presenter presenter) {
		if(presenter == null){
			throw new NullPointerException();
		}
		this.presenter = presenter;
	}

	@Override public void showError(String msg) {
	}

	@Override public void showMessage(String msg) {
	}

	@Override public void showLoading() {
	}

	@Override public void hideLoading() {
	}

	@Override public void setParent(Activity activity) {
		// Any activity that is not a DownloadTaskActivity is ignored and the current parent is
		// kept.
		if(activity instanceof DownloadTaskActivity){
			if(activity != this.parentActivity){
				this.parentActivity = (DownloadTaskActivity) activity;
			}
		}
	}

	/**
	 * Shows the empty view and hides the toolbar edit button, since there is nothing to edit.
	 */
	@Override public void showWarning(String msg) {
		recyclerView.showEmpty();
		if(this.parentActivity != null){
			this.parentActivity.getToolbarEditButton().setVisibility(INVISIBLE);
		}
	}

	@Override public void showDownloads(ArrayList<DownloadInfo> downloadInfos) {
		// A null or empty list leaves the adapter as it was.
		if (downloadInfos != null && downloadInfos.size() > 0) {
			ArrayList<SimpleAppModel> appModelList = AppRelatedDataProcesser.fromDownloadInfos(downloadInfos);
			adapter.clear();
			adapter.addAll(appModelList);
			adapter.notifyDataSetChanged();
			if (parentActivity != null && parentActivity.getToolbarEditButton() != null) {
				parentActivity.getToolbarEditButton().setVisibility(VISIBLE);
			}
			if (needRestoreState && savedSelectionState != null) {
				restoreState(savedSelectionState);
			}
		}
		// Cleared on every call, so a queued restore is applied at most once and is lost if the
		// first list is empty.
		needRestoreState = false;
		savedSelectionState = null;
	}

	@Override protected void getLayout() {
		inflate(context, R.layout.fragment_game_download_view, this);
	}

	@Override protected void initView() {
		QLog.debug(TAG, "GameDownloadView initView");
		multiSelector = new MultiSelector();
		recyclerView = (EasyRecyclerView) findViewById(R.id.game_download_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		adapter = new GameDownloadAdapter(context,multiSelector);
		recyclerView.setAdapterWithProgress(adapter);
		TextView emptyView = (TextView) recyclerView.getEmptyView();
		if (emptyView != null) {
			emptyView.setText(R.string.empty_download_task_msg);
		}
	}

	@Override protected void initListener() {
		adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
			@Override public void onItemClick(int position) {
				// When toggleSelection reports a selection change, only the parent's select-all
				// and delete flags are updated. Otherwise the tap opens the game's detail page.
				if(multiSelector.toggleSelection(position, adapter.getItemId(position))){
					// The select-mode flag passed is isAllSelected(), and the delete flag passed
					// is isNoneSelected().
					if(isAllSelected()){
						if(parentActivity != null){
							parentActivity.setSelectMode(true);
						}
					}else{
						if(parentActivity != null){
							parentActivity.setSelectMode(false);
						}
					}
					if(isNoneSelected()){
						if(parentActivity != null){
							parentActivity.setDeleteEnabled(true);
						}
					}else{
						if(parentActivity != null){
							parentActivity.setDeleteEnabled(false);
						}
					}
				}else{
					Object obj = adapter.getItem(position);
					if(obj instanceof SimpleAppModel){
						SimpleAppModel info = (SimpleAppModel) obj;
						String packageName = context.getPackageName();
						// Entries with no package name, or with this app's own package, open no
						// detail page.
						if (!TextUtils.isEmpty(info.packageName) && !packageName.equals(info.packageName)) {
							BeaconActionUtil.gameClick((int)info.sourceId);
							JumpUtil.startGameDetail(context, info);
						}
					}
				}
			}
		});

		adapter.setOnItemLongClickListener(new RecyclerArrayAdapter.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(int position) {
				// Without a parent the long press changes nothing but is still consumed. With one,
				// edit mode starts and the pressed row is selected. Select mode is set to true
				// only when the list has exactly one row, since that one selection is then all
				// rows.
				if(parentActivity != null){
					parentActivity.startEditActionMode();
					parentActivity.setDeleteEnabled(false);
					multiSelector.setSelected(position,adapter.getItemId(position),true);
					parentActivity.setSelectMode(adapter.getCount() == 1);
				}
				return true;
			}
		});
	}

	/**
	 * Selections are cleared only while isVisibleToUser is true, so selections restored by
	 * restoreState survive this call.
	 */
	@Override public void onEditModeEntered() {
		if(isVisibleToUser){
		multiSelector.clearSelections();
		}
		multiSelector.setSelectable(true);
	}

	@Override public void clearSelection() {
		this.isVisibleToUser = true;
		multiSelector.setSelectable(false);
	}

	@Override public void selectAll() {
		selectAllItems();
	}

	@Override public void onEditModeExited() {
		multiSelector.clearSelections();
	}

	// Removes the selected download tasks, walking backwards so positions stay valid
	@Override public void setAllSelected(boolean withFile) {
		for(int i=adapter.getCount()-1; i>=0; i--){
			if(multiSelector.isSelected(i,0L)){
				SimpleAppModel appModel = adapter.getItem(i);
				// The task is removed by its ticket, and withFile is passed through to decide
				// whether its file goes too.
				DownloadProxy.getInstance().removeDownloadTask(appModel.getTicket() ,withFile);
				adapter.remove(i);
				adapter.notifyItemRemoved(i);
				// Rows from i onward are rebound because their positions shifted down by one.
				adapter.notifyItemRangeChanged(i, adapter.getItemCount());
			}
		}
		multiSelector.clearSelections();
		// When no rows remain, the edit button is hidden through post, so the change runs on a
		// later pass of the view's message loop.
		if (adapter.getCount() <= 0) {
			QLog.debug(TAG, "mAdapter.getCount() <= 0 , mParent is " + parentActivity);
			if (parentActivity != null) {
				final TextView editView = parentActivity.getToolbarEditButton();
				if (editView != null) {
					editView.post(new Runnable() {
						@Override
						public void run() {
							editView.setVisibility(INVISIBLE);
						}
					});
				}
			}
		}
	}

	/**
	 * Queues selection state for the next showDownloads rather than applying it now, because the
	 * rows must exist first.
	 */
	public void setRestoreState(boolean needRestore, Bundle bundle) {
		this.needRestoreState = needRestore;
		this.savedSelectionState = bundle;
	}

	/**
	 * If the restored state is selectable and a parent exists, edit mode is re-entered and the
	 * delete flag is set from isNoneSelected().
	 */
	@Override public void restoreState(Bundle bundle) {
		multiSelector.restoreSelectionStates(bundle);
		QLog.debug(TAG, "restoreSelectionStates isSelectNone = " + isNoneSelected());
		if(multiSelector.isSelectable()){
			if(parentActivity != null){
				isVisibleToUser = false;
				parentActivity.startEditActionMode();
				parentActivity.setDeleteEnabled(isNoneSelected());
			}
		}
	}

	/**
	 * Returns the MultiSelector's Bundle; passing it back later through setRestoreState or
	 * restoreState re-applies it.
	 */
	@Override public Bundle saveState() {
		return multiSelector.saveSelectionStates();
	}

	@Override
	public void onRefresh() {
		((GameDownloadPresenter)presenter).loadDownloads();
	}

	/**
	 * Stops at the first unselected row and returns true for an empty list. Example: with 3 rows
	 * and only row 1 selected, it returns false.
	 */
	private boolean isAllSelected(){
		boolean flag = true;
		for(int i=0; i<adapter.getCount(); i++){
			if(!multiSelector.isSelected(i,0L)){
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * Stops at the first selected row and, like isAllSelected, returns true for an empty list.
	 */
	private boolean isNoneSelected(){
		boolean flag = true;
		for(int i=0; i<adapter.getCount(); i++){
			if(multiSelector.isSelected(i,0L)){
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * Selects every position from 0 to getCount() - 1.
	 */
	private void selectAllItems(){
		for(int i=0; i<adapter.getCount(); i++){
			multiSelector.setSelected(i,0L,true);
		}
	}

	public int getContentCount() {
		return adapter != null ? adapter.getCount() : 0;
	}

	/**
	 * Registration lasts only while the view is attached, because onDetachedFromWindow unregisters
	 * it.
	 */
	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.getDefault().register(this);
	}

	@Override protected void onDetachedFromWindow() {
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}
	@Subscribe
	public void handleUIEvent(EventDispatcher event){

		QLog.debug("GameVideoView", "msg="+event.getEventCode());
		switch(event.getEventCode()){
			// Event code 1059 reloads the list. The reload is posted to the main handler, so
			// onRefresh runs on the main thread whatever thread sent the event.
			case 1059:{
				HandlerUtils.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						onRefresh();
					}
				});
			}
			break;
		}
	}
}
