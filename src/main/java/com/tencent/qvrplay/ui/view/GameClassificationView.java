/*
 * Shows one game category as a paged list, with load-more, error and pull-to-refresh states. The
 * presenter sends each page to showGames, which buffers it in gameInfoList. updateContent passes
 * the buffer to the adapter at once if the view is visible, or on the next onResume if not.
 * Warnings are held the same way in errorMessage. setCategoryID must run before initView, because
 * the adapter takes the category given at construction, and showGames drops pages for any other
 * category.
 */
package com.tencent.qvrplay.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.RootView;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.presenter.GameClassificationPresenter;
import com.tencent.qvrplay.presenter.contract.GameClassificationContract;
import com.tencent.qvrplay.ui.adapter.GameClassificationAdapter;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.SystemUtils;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GameClassificationView extends RootView<GameClassificationContract.Presenter> implements GameClassificationContract.View, SwipeRefreshLayout.OnRefreshListener {

	private static final String TAG = "GameClassificationView";
	private GameClassificationAdapter adapter;
	private EasyRecyclerView recyclerView;
	/**
	 * Read by initView when the adapter is built and by showGames to filter pages, so changing it
	 * after initView leaves the adapter on the old category.
	 */
	int categoryID = 0;
	/**
	 * Stays false until the first onResume, so any page that arrives before then is buffered, not
	 * shown.
	 */
	private boolean isVisibleToUser;
	/**
	 * Set only when a page is buffered while hidden, and cleared by updateContent once it has
	 * added items.
	 */
	private boolean needUpdateContent;
	/**
	 * Holds only the latest warning received while hidden; updateErrorView clears it after showing
	 * it.
	 */
	String errorMessage;
	/**
	 * Pages not yet handed to the adapter; emptied after each flush, so the adapter keeps the full
	 * accumulated list.
	 */
	private ArrayList<SimpleAppModel> gameInfoList = new ArrayList<>();

	/**
	 * Pending content wins over a held warning: if both exist, the warning stays stored and is
	 * shown on a later resume that has no pending content.
	 */
	@Override public void onResume() {
		QLog.debug(TAG, "onResume mCateID = " + categoryID + " mNeedUpdateContent = " + needUpdateContent + " mErrorMsg = " + errorMessage);
		isVisibleToUser = true;
		if (needUpdateContent) {
			updateContent();
		} else if (errorMessage != null) {
			updateErrorView(errorMessage);
		}
	}

	@Override
	public void onPause() {
		isVisibleToUser = false;
	}

	public GameClassificationView(Context context) {
		this(context, null);
	}

	public GameClassificationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GameClassificationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void getLayout() {
		QLog.debug(TAG, "getLayout");
		View.inflate(context, R.layout.fragment_game_classification_view, this);
	}

	@Override protected void initView() {
		QLog.debug(TAG, "initViews mCateID = " + categoryID);
		// Registration lets handleUIEvent receive events posted to the default bus.
		EventBus.getDefault().register(this);
		recyclerView = (EasyRecyclerView) findViewById(R.id.classification_recycler);
		recyclerView.setErrorView(R.layout.view_error);
		recyclerView.setLayoutManager(new GridLayoutManager(context,1));
		adapter = new GameClassificationAdapter(context, categoryID);
		recyclerView.setAdapterWithProgress(adapter);
		recyclerView.setRefreshListener(this);
		// Pull-to-refresh stays off until showGames delivers a first page.
		recyclerView.getSwipeToRefresh().setEnabled(false);
	}

	@Override protected void initListener() {
		// The error view's button shows the progress view and reloads from the first page through
		// onRefresh.
		if (recyclerView.getErrorView() != null) {
			Button errorBtn = (Button) recyclerView.getErrorView().findViewById(R.id.error_update_btn);
			if (errorBtn != null) {
				errorBtn.setOnClickListener(new OnClickListener() {
					@Override public void onClick(View view) {
						recyclerView.showProgress();
						onRefresh();
					}
				});
			}
		}

		adapter.setError(R.layout.error_footer_view, new RecyclerArrayAdapter.OnErrorListener() {
			@Override public void onErrorShow() {

			}

			@Override public void onErrorClick() {
				adapter.resumeMore();
			}
		});

		// Both showing and tapping the more footer request the next page; the cast requires the
		// presenter to be a GameClassificationPresenter.
		adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnMoreListener() {
			@Override public void onMoreShow() {
				((GameClassificationPresenter) presenter).refreshGames();
			}

			@Override public void onMoreClick() {
				((GameClassificationPresenter) presenter).refreshGames();
			}
		});

		adapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
			@Override public void onNoMoreShow() {

			}

			@Override public void onNoMoreClick() {

			}
		});
		adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
			@Override public void onItemClick(int position) {
				Object obj = adapter.getItem(position);
				// Items that are not SimpleAppModel are ignored. A click reports the game's
				// sourceId, narrowed to int, and the category before opening the detail page.
				if (obj instanceof SimpleAppModel) {
					BeaconActionUtil.gameClick((int) ((SimpleAppModel) obj).sourceId);
					BeaconActionUtil.gameCategoryClick(categoryID);
					JumpUtil.startGameDetail(context, (SimpleAppModel) obj);
				}
			}
		});
	}

	@Override public void setPresenter(GameClassificationContract.Presenter presenter) {
		if (presenter == null) {
			throw new NullPointerException();
		}
		this.presenter = presenter;
	}

	@Override public void showError(String msg) {
		recyclerView.showError();
	}

	@Override public void showError2(String msg) {

	}

	@Override public void showMessage(String msg) {

	}

	@Override public void showLoading() {
		recyclerView.showRecycler();
	}

	@Override public void hideLoading() {
		// Pauses the load-more footer; the error footer's onErrorClick resumes it.
		adapter.pauseMore();
	}

	/**
	 * While hidden, a warning is held until onResume. Only the latest one is kept.
	 */
	@Override public void showWarning(String msg) {
		if (isVisibleToUser) {
			updateErrorView(msg);
		} else {
			errorMessage = msg;
		}
	}

	/**
	 * Sets the text only when both the error view and its text view exist and msg is non-null, but
	 * always shows the error state and drops any held warning.
	 */
	private void updateErrorView(String msg) {
		QLog.debug(TAG, "updateContent showErrorView : " + msg);
		if (recyclerView.getErrorView() != null && msg != null) {
			TextView errorView = (TextView) recyclerView.getErrorView().findViewById(R.id.error_text);
			if (errorView != null) {
				errorView.setText(msg);
			}
		}
		recyclerView.showError();
		errorMessage = null;
	}

	@Override public boolean isLoadingMore() {
		return attached;
	}

	@Override public void setRefreshing(boolean isRefreshing) {

	}

	@Override
	public void onRefresh() {
		QLog.debug(TAG, "GameClassificationView->resfresh");
		// The toast only warns; the load is requested even with no network.
		if (!SystemUtils.isNetworkConnected()) {
			Toast.makeText(context, R.string.network_unable, Toast.LENGTH_SHORT).show();
		}
		((GameClassificationPresenter) presenter).loadGames();
	}

	@Override public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	@Subscribe
	public void handleUIEvent(EventDispatcher event){
		// Only event code 1042 is handled; it redraws every row, and the null check covers events
		// that arrive before initView builds the adapter.
		switch(event.getEventCode()){
			case 1042:{
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	public void showGames(int cateID, boolean isFirstPage, boolean hasMore, ArrayList<SimpleAppModel> newGameInfos) {
		// A page for another category is dropped, e.g. with categoryID 3 a page for cateID 5
		// changes nothing.
		if(categoryID != cateID){
			return;
		}
		// A null or empty page only stops load-more; existing rows and the buffer stay untouched.
		if (newGameInfos == null || newGameInfos.size() <= 0) {
			adapter.stopMore();
		} else {
			QLog.debug(TAG, "showContent gameInfos size: " + newGameInfos.size() + " cateID = " + categoryID + " mIsVisible = " + isVisibleToUser);
			if (gameInfoList == null) {
				gameInfoList = new ArrayList<>();
			}
			// A first page resets both the adapter and the buffer, even while hidden, and turns
			// pull-to-refresh on.
			if (isFirstPage) {
				adapter.clear();
				gameInfoList.clear();
				recyclerView.getSwipeToRefresh().setEnabled(true);
			}
			gameInfoList.addAll(newGameInfos);
			// Defer showing the new items until the view becomes visible
			if (isVisibleToUser) {
				updateContent();
			} else {
				needUpdateContent = true;
			}
		}
	}

	/**
	 * Does nothing when the buffer is empty. Example: 20 buffered items on resume are added, then
	 * the buffer is emptied and needUpdateContent becomes false.
	 */
	private void  updateContent() {
		if (gameInfoList != null && gameInfoList.size() > 0) {
			QLog.debug(TAG, "updateContent mGameInfoList : " + gameInfoList.size());
			adapter.addAll(gameInfoList);
			adapter.notifyDataSetChanged();
			gameInfoList.clear();
			needUpdateContent = false;
		}
	}
}
