/*
 * Shows the featured video list through a VideoRecommendView and a VideoRecommendPresenter.
 * Loading starts only after two things have both happened, in either order: a lazy fetch request
 * and a scroll-finished notice from the parent pager. refreshData debounces: it removes any
 * pending message with the same code and sends a new one after 300 ms, carrying a Runnable that
 * asks the presenter to load recommendations. Resume and pause are forwarded to the view, and
 * becoming visible reports exposure.
 */
package com.tencent.qvrplay.ui.fragment;

import android.os.Message;
import android.view.View;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseFragment;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.VideoRecommendPresenter;
import com.tencent.qvrplay.ui.view.VideoRecommendView;

/**
 * 视频精选页面
 */
public class VideoRecommendFragment extends BaseFragment {
    private static final String TAG = "VideoRecommendFragment";
    private VideoRecommendView recommendView;
    /**
     * Set by markScrollFinish from the parent pager; consumed together with isLazyFetchRequested.
     */
    private boolean isScrollFinished;
    private boolean isLazyFetchRequested;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_recommend;
    }

    @Override
    protected void initErrorContainer(View view) {
        recommendView = (VideoRecommendView) view.findViewById(R.id.video_recommend_view);
        presenter = new VideoRecommendPresenter(recommendView,this);
    }

    @Override
    protected void lazyFetchData() {
        QLog.debug(TAG,"lazyFetchData ");
        isLazyFetchRequested = true;
        checkAndRefreshData();
    }

    public void markScrollFinish() {
        QLog.debug(TAG,"markScrollFinish ");
        isScrollFinished = true;
        checkAndRefreshData();
    }

    private void checkAndRefreshData() {
        // Both flags must be set. For example, a lazy fetch alone waits until markScrollFinish
        // arrives, and then one refresh runs.
        if (isLazyFetchRequested && isScrollFinished) {
            QLog.debug(TAG,"checkAndRefreshData ");
            // Both flags are cleared, so the next refresh needs both signals again.
            isLazyFetchRequested = false;
            isScrollFinished = false;
            refreshData();
        }
    }

    public void refreshData() {
        QLog.debug(TAG,"refreshData ");
        // Removing the pending message collapses rapid calls. Calls at 0 ms and 100 ms leave one
        // message, sent at about 400 ms.
        messageHandler.removeMessages(state);
        Message message = messageHandler.obtainMessage(state, new Runnable() {
            @Override
            public void run() {
                if (presenter != null ){
                    ((VideoRecommendPresenter)presenter).loadRecommendations();
                }
            }
        });
        messageHandler.sendMessageDelayed(message, 300);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recommendView != null){
            recommendView.onViewResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recommendView != null){
            recommendView.onViewPause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // VideoFragment also calls onUserVisible directly, on resume and when the whole tab
            // becomes visible.
            onUserVisible();
        }
    }

    public void onUserVisible(){
        if (recommendView != null){
            recommendView.reportExposure();
        }
    }

}
