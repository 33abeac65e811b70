/*
 * Shows a one-column list of scenic-spot items that loads page by page through the presenter, and
 * holds back list updates and warnings while the view is not visible to the user. showSpots
 * collects each batch in pendingSpots, and updateSpotList moves them into the adapter either at
 * once or, if the view is hidden, on the next onResume. The load-more footer calls the presenter's
 * refreshSpots, while pull-to-refresh and the error view's retry button call loadSpots through
 * onRefresh. The listeners cast presenter to PanoramaClassificationPresenter, so setPresenter must
 * get that type before they fire.
 */
package com.tencent.qvrplay.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.RootView;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.PanoramaClassificationPresenter;
import com.tencent.qvrplay.presenter.contract.PanoramaClassificationContract;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotInfo;
import com.tencent.qvrplay.ui.adapter.PanoramaClassificationAdapter;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.SystemUtils;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.SwipeRefreshLayout;

import java.util.ArrayList;

public class PanoramaClassificationView extends RootView<PanoramaClassificationContract
        .Presenter> implements
        PanoramaClassificationContract.View, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "PanoramaClassificationView";

    /**
     * Cleared by showErrorView once the message has been shown.
     */
    String errorMessage;        //当view处于隐藏状态发生error，需要展示
    private boolean isVisibleToUser;       // view is visible to user or not
    /**
     * Set when a batch arrives while hidden, and cleared when updateSpotList moves the items into
     * the adapter.
     */
    private boolean needsUpdate;          // need to update UI or not
    private EasyRecyclerView recyclerView;
    private PanoramaClassificationAdapter adapter;

    /**
     * Items received but not yet in the adapter; emptied by each flush and by a refreshing batch.
     */
    private ArrayList<ScenerySpotInfo> pendingSpots = new ArrayList<>();

    public PanoramaClassificationView(Context context) {
        this(context, null);
    }

    public PanoramaClassificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanoramaClassificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void getLayout() {
        QLog.debug(TAG, "getLayout");
        inflate(context, R.layout.fragment_panorama_classification_view, this);
    }

    @Override
    protected void initView() {
        QLog.debug(TAG, "initViews");
        recyclerView = (EasyRecyclerView) findViewById(R.id.panorama_classification_recycler);
        recyclerView.setErrorView(R.layout.view_error);
        // A grid with a span count of 1 lays the items out in a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        adapter = new PanoramaClassificationAdapter(context);
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.setRefreshListener(this);
        // Pull-to-refresh starts disabled and is turned on by the first refreshing batch in
        // showSpots.
        recyclerView.getSwipeToRefresh().setEnabled(false);
    }

    @Override
    protected void initListener() {
        adapter.setError(R.layout.error_footer_view, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {

            }

            @Override
            public void onErrorClick() {
                // Tapping the error footer resumes paging, which shows the more footer again.
                adapter.resumeMore();
            }
        });
        // The more footer loads the next page both when it scrolls into view and when it is
        // tapped.
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                ((PanoramaClassificationPresenter) presenter).refreshSpots();
            }

            @Override
            public void onMoreClick() {
                ((PanoramaClassificationPresenter) presenter).refreshSpots();
            }
        });
        adapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {

            }

            @Override
            public void onNoMoreClick() {

            }
        });

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Negative positions are ignored; only ScenerySpotInfo items open the detail page
                // and record the category and spot clicks.
                if (position >= 0) {
                    Object object = adapter.getItem(position);
                    if (object instanceof ScenerySpotInfo) {
                        JumpUtil.startPanoramaDetail(context, (ScenerySpotInfo) object);
                        BeaconActionUtil.sceneryCategoryClick();
                        BeaconActionUtil.sceneryClick(((ScenerySpotInfo) object).getIId());
                    }
                }
            }
        });

        if (recyclerView.getErrorView() != null) {
            Button errorButton = (Button) recyclerView.getErrorView().findViewById(R.id
                    .error_update_btn);
            if (errorButton != null) {
                errorButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //to show loading view
                        recyclerView.showProgress();
                        onRefresh();
                    }
                });
            }
        }
    }

    @Override
    public void setPresenter(PanoramaClassificationContract.Presenter presenter) {
        if (presenter == null) {
            throw new NullPointerException();
        }
        this.presenter = presenter;
    }

    @Override
    public void showError(String s) {
        recyclerView.showError();
    }

    @Override
    public void showLoading() {
        recyclerView.showRecycler();
    }

    @Override
    public void showWarning(String s) {
        // While the view is hidden, only the latest message is kept, and onResume shows it.
        if (isVisibleToUser) {
            showErrorView(s);
        } else {
            errorMessage = s;
        }
    }

    private void showErrorView(String msg) {
        QLog.debug(TAG, "updateContent showErrorView : " + msg);
        // A null message leaves the error view's text as it is but still switches to the error
        // view.
        if (recyclerView.getErrorView() != null && msg != null) {
            TextView errorText = (TextView) recyclerView.getErrorView().findViewById(R.id.error_text);
            if (errorText != null) {
                errorText.setText(msg);
            }
        }
        recyclerView.showError();
        errorMessage = null;
    }

    @Override
    public void showMessage(String s) {

    }

    @Override
    public void hideLoading() {
        // Pauses load-more so that the footer stops asking for pages.
        adapter.pauseMore();
    }

    @Override
    public boolean hasMoreData() {
        return attached;
    }

    @Override
    public void showSpots(boolean needRefresh, boolean hasNext, ArrayList<ScenerySpotInfo>
            scenerySpotInfos) {
        // A null or empty batch stops load-more, which ends paging. Example: a refreshing batch of
        // 10 while hidden clears the adapter and pending list, keeps 10 pending and sets
        // needsUpdate; a further 10 makes 20, all added on onResume.
        if (scenerySpotInfos != null && scenerySpotInfos.size() > 0) {
            QLog.debug(TAG, "showContent scenerySpotInfos size: " + scenerySpotInfos.size() + " " +
                    "mIsVisible = " + isVisibleToUser);
            if (pendingSpots == null) {
                pendingSpots = new ArrayList<>();
            }

            // A refreshing batch clears both the adapter and the pending items before adding, so
            // old and new pages never mix.
            if (needRefresh) {
                adapter.clear();
                pendingSpots.clear();
                recyclerView.getSwipeToRefresh().setEnabled(true);
            }
            pendingSpots.addAll(scenerySpotInfos);
            if (isVisibleToUser) {
                updateSpotList();
            } else {
                needsUpdate = true;
            }
        } else {
            adapter.stopMore();
        }
    }

    private void updateSpotList() {
        if (pendingSpots != null && pendingSpots.size() > 0) {
            QLog.debug(TAG, "updateContent scenerySpotInfos : " + pendingSpots.size());
            adapter.addAll(pendingSpots);
            // The pending list is cleared only after its items are added, so a batch is added
            // once.
            adapter.notifyDataSetChanged();
            pendingSpots.clear();
            needsUpdate = false;
        }
    }

    @Override
    public void onResume() {
        QLog.debug(TAG, "onResume mNeedUpdateUI = " + needsUpdate + " mErrorMsg = " + errorMessage);
        isVisibleToUser = true;
        // Pending items come first: if both items and a message are waiting, only the items are
        // shown and the message stays stored.
        if (needsUpdate) {
            updateSpotList();
        } else if (errorMessage != null) {
            showErrorView(errorMessage);
        }
    }

    @Override
    public void onPause() {
        isVisibleToUser = false;
    }

    @Override
    public void onRefresh() {
        QLog.debug(TAG, "onRefresh");
        // With no network a toast is shown, but loading is still requested.
        if (!SystemUtils.isNetworkConnected()) {
            Toast.makeText(context, R.string.network_unable, Toast.LENGTH_SHORT).show();
        }
        ((PanoramaClassificationPresenter) presenter).loadSpots();
    }

    public void reportExposure() {
        if (recyclerView != null) {
            if (adapter != null && adapter.getCount() > 0) {
                View child;
                RecyclerView rView = recyclerView.getRecyclerView();
                for (int i = 0; i < rView
                        .getChildCount(); i++) {
                    child = rView.getChildAt(i);
                    // Maps each visible child to a data index by subtracting the header rows, so
                    // with one header, adapter position 3 is item 2. The loop stops at the first
                    // child outside the data range.
                    int position = rView.getChildAdapterPosition(child) - adapter.getHeaderCount();
                    if (position >= adapter.getCount() || position < 0) break;
                    ScenerySpotInfo scenerySpotInfo = (ScenerySpotInfo) adapter.getItem
                            (position);
                    if (scenerySpotInfo != null) {
                        BeaconActionUtil.sceneryExposure(scenerySpotInfo.getIId());
                    }

                }
            }
        }
    }
}
