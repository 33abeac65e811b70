/*
 * Shows one category's videos in a two-column grid that a presenter fills page by page, with
 * load-more, no-more and error footers from the adapter. showVideos drops results for any category
 * other than categoryId and stages the rest in pendingVideos. Staged videos and error messages
 * reach the screen at once while visible and otherwise wait for onResume, since onResume and
 * onPause toggle the visible flag. Reloads come from onRefresh, through swipe-to-refresh, which a
 * refresh result first enables, or through the error view's update button. reportExposure reports
 * the id of each on-screen video item.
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
import com.tencent.qvrplay.presenter.VideoClassificationPresenter;
import com.tencent.qvrplay.presenter.contract.VideoClassificationContract;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.ui.adapter.VideoClassificationAdapter;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.SystemUtils;
import com.tencent.qvrplay.widget.EasyRecyclerView;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.SwipeRefreshLayout;

import java.util.ArrayList;

public class VideoClassificationView extends RootView<VideoClassificationContract.Presenter> implements
        VideoClassificationContract.View, SwipeRefreshLayout.OnRefreshListener {
    private static final String LOG_TAG = "VideoClassificationView";

    private EasyRecyclerView classificationList;
    private VideoClassificationAdapter adapter;
    /**
     * Videos received but not yet given to the adapter; emptied by updateContent and by a refresh.
     */
    private ArrayList<VideoInfo> pendingVideos = new ArrayList<>();
    /**
     * Set by onResume and cleared by onPause; while false, videos and errors are held back.
     */
    private boolean visible;
    /**
     * True when pendingVideos holds videos that arrived while hidden.
     */
    private boolean needUpdateUI;

    /**
     * An error held while hidden; showErrorView clears it once it is shown.
     */
    String errorMessage;

    /**
     * Results whose cateId differs from this are ignored; it stays 0 until setCategoryId is
     * called.
     */
    private int categoryId = 0;

    public VideoClassificationView(Context context) {
        this(context,null);
    }

    public VideoClassificationView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VideoClassificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void getLayout() {
        QLog.debug(LOG_TAG, "getLayout");
        inflate(context, R.layout.fragment_video_classification_view, this);
    }

    @Override
    protected void initView() {
        QLog.debug(LOG_TAG, "initViews mCateID = " + categoryId);

        classificationList = (EasyRecyclerView) findViewById(R.id.classification_recycler);

        classificationList.setErrorView(R.layout.view_error);
        classificationList.setLayoutManager(new GridLayoutManager(context, 2));

        adapter = new VideoClassificationAdapter(context);
        classificationList.setAdapterWithProgress(adapter);
        classificationList.setRefreshListener(this);
        // Swipe-to-refresh stays off until showVideos receives a refresh result that has videos.
        classificationList.getSwipeToRefresh().setEnabled(false);
    }

    @Override
    protected void initListener() {
        adapter.setError(R.layout.error_footer_view, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {

            }

            @Override
            public void onErrorClick() {
                // Tapping the error footer resumes loading more.
                adapter.resumeMore();
            }
        });

        // Both showing and tapping the more footer ask the presenter for the next page; the cast
        // requires the presenter to be a VideoClassificationPresenter.
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                ((VideoClassificationPresenter) presenter).loadMoreVideos(categoryId);
            }

            @Override
            public void onMoreClick() {
                ((VideoClassificationPresenter) presenter).loadMoreVideos(categoryId);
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
                // Negative positions and items that are not VideoInfo are ignored; a video click
                // reports the video id and the category before opening the detail page.
                if (position >= 0) {
                    Object videoObject = adapter.getItem(position);
                    if (videoObject instanceof VideoInfo) {
                        BeaconActionUtil.videoClick(((VideoInfo) videoObject).getIId());
                        BeaconActionUtil.videoCategoryClick(categoryId);
                        JumpUtil.startVideoDetail(VideoClassificationView.this.context, (VideoInfo) videoObject);
                    }
                }
            }
        });

        // The error view's update button shows the progress view and reloads through onRefresh.
        if (classificationList.getErrorView() != null) {
            Button update_btn = (Button) classificationList.getErrorView().findViewById(R.id.error_update_btn);
            if (update_btn != null) {
                update_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        classificationList.showProgress();
                        onRefresh();
                    }
                });
            }
        }
    }

    @Override
    public void setPresenter(VideoClassificationContract.Presenter presenter) {
        // A null presenter is refused at once with NullPointerException.
        if (presenter == null) {
            throw new NullPointerException();
        }

        this.presenter = presenter;
    }

    public void showProgress(String msg) {
        classificationList.showProgress();
    }

    @Override
    public void showLoading() {
        classificationList.showRecycler();
    }

    @Override
    public void showError(String msg) {
        // While hidden the message is stored for onResume; a later error replaces an earlier
        // stored one.
        if (visible) {
            showErrorView(msg);
        } else {
            errorMessage = msg;
        }
    }

    @Override
    public void showWarning(String msg) {
        showError(msg);
    }

    @Override
    public void showMessage(String msg) {
    }

    private void showErrorView(String msg) {
        QLog.debug(LOG_TAG, "updateContent showErrorView : " + msg);
        // With no error view or a null message the text is left unchanged, but the error view is
        // still shown.
        if (classificationList.getErrorView() != null && msg != null) {
            TextView text_view = (TextView) classificationList.getErrorView().findViewById(R.id.error_text);
            if (text_view != null) {
                text_view.setText(msg);
            }
        }
        classificationList.showError();
        errorMessage = null;
    }

    public void showEmpty(String msg) {
    }

    @Override
    public void hideLoading() {
        adapter.pauseMore();
    }

    @Override
    public boolean hasMoreData() {
        return attached;
    }

    @Override
    public void showVideos(int cateId, boolean isRefresh, boolean hasMore, ArrayList<VideoInfo> videoInfoList) {
        // Results for another category are dropped.
        if (cateId != categoryId) {
            return;
        }

        // A null or empty list adds nothing and stops load-more.
        if (videoInfoList != null && videoInfoList.size() > 0) {
            QLog.debug(LOG_TAG, "showContent VideoInfos size: " + videoInfoList.size() +
                    " cateID = " + categoryId +
                    " mIsVisible = " + visible);

            if (pendingVideos == null) {
                pendingVideos = new ArrayList<>();
            }

            // A refresh replaces the list: the adapter and pending videos are cleared first, and
            // swipe-to-refresh is turned on.
            if (isRefresh) {
                adapter.clear();
                pendingVideos.clear();
                classificationList.getSwipeToRefresh().setEnabled(true);
            }

            pendingVideos.addAll(videoInfoList);

            // Example: two load-more pages of 10 arriving while hidden leave 20 pending with
            // needUpdateUI true, and onResume then adds all 20 at once.
            if (visible) {
                updateContent();
            } else {
                needUpdateUI = true;
            }
        } else {
            adapter.stopMore();
        }
    }

    /**
     * Does nothing when nothing is pending, leaving needUpdateUI unchanged.
     */
    private void updateContent() {
        if (pendingVideos != null && pendingVideos.size() > 0) {
            QLog.debug(LOG_TAG, "updateContent VideoInfos : " + pendingVideos.size());
            adapter.addAll(pendingVideos);
            adapter.notifyDataSetChanged();

            pendingVideos.clear();
            needUpdateUI = false;
        }
    }


    @Override
    public void setCategoryId(int cateID) {
        categoryId = cateID;
    }

    @Override
    public void onResume() {
        QLog.debug(LOG_TAG, "onResume mCateID = " + categoryId + " mNeedUpdateUI" +
                " = " + needUpdateUI + " mErrorMsg = " + errorMessage);

        visible = true;

        // Pending videos win over a stored error: when both exist only the videos are added, and
        // the error stays stored for a later resume.
        if (needUpdateUI) {
            updateContent();
        } else if (errorMessage != null) {
            showErrorView(errorMessage);
        }
    }

    @Override
    public void onPause() {
        visible = false;
    }

    @Override
    public void onRefresh() {
        QLog.debug(LOG_TAG, "VideoClassificationView->resfresh");
        // The offline toast does not stop the load; the presenter is asked for the category's
        // videos anyway.
        if (!SystemUtils.isNetworkConnected()) {
            Toast.makeText(context, R.string.network_unable, Toast.LENGTH_SHORT).show();
        }
        ((VideoClassificationPresenter) presenter).loadVideos(categoryId);
    }

    /**
     * 视频曝光上报
     */
    public void reportExposure() {
        // Returns early until the list and adapter exist and adapter.getCount() is positive.
        if (classificationList == null || adapter == null || adapter.getCount() <= 0) {
            return;
        }
        RecyclerView recyclerView = classificationList.getRecyclerView();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            // Child adapter positions are shifted by adapter.getHeaderCount(). For example, position 3 with f()
            // of 1 gives item 2.
            int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i)) - adapter.getHeaderCount();
            // The first child whose position falls outside the items ends the loop, so children
            // after it are not reported in that pass.
            if (position >= adapter.getCount() || position < 0) {
                break;
            }
            VideoInfo videoObject = (VideoInfo) adapter.getItem(position);
            if (videoObject != null) {
                BeaconActionUtil.videoExposure(videoObject.getIId());
            }
        }
    }
}
