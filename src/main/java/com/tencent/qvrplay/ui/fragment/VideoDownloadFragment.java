/*
 * Hosts a VideoDownloadView in a BaseFragment, drives it with a VideoDownloadPresenter, and links
 * it to the hosting DownloadTaskActivity for action mode and the toolbar edit control.
 * initErrorContainer finds the view and creates the presenter. onViewCreated then hands the view
 * to the activity and restores any Bundle saved under TAG. onSaveInstanceState writes the view's
 * own state under that same key, which is how onCreate finds it when the fragment is recreated.
 * The lazy fetch asks the presenter to start downloading with the fragment's context.
 */
package com.tencent.qvrplay.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseFragment;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.VideoDownloadPresenter;
import com.tencent.qvrplay.ui.activity.DownloadTaskActivity;
import com.tencent.qvrplay.ui.view.VideoDownloadView;

public class VideoDownloadFragment extends BaseFragment {
    public static final String TAG = "VideoDownloadFragment";

    VideoDownloadView videoDownloadView;
    DownloadTaskActivity downloadTaskActivity;
    /**
     * The view's state bundle from a previous instance, or null on a fresh start; onViewCreated
     * reads it and decides whether the view restores.
     */
    Bundle savedState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            savedState = savedInstanceState.getBundle(TAG);
        } else {
            savedState = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_download;
    }

    @Override
    protected void initErrorContainer(View view) {
        QLog.debug(TAG, "initView");

        videoDownloadView = (VideoDownloadView) view.findViewById(R.id.video_download_view);
        presenter = new VideoDownloadPresenter(videoDownloadView);
        // When the host is not a DownloadTaskActivity the field stays null, and the calls in
        // onViewCreated that need the activity are skipped.
        if (context instanceof DownloadTaskActivity) {
            downloadTaskActivity = (DownloadTaskActivity) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        QLog.debug(TAG, "onViewCreated mActivity = " + downloadTaskActivity + " mVideoDownloadView = " + videoDownloadView);
        setParentActivity(downloadTaskActivity);
        if (downloadTaskActivity != null && videoDownloadView != null) {
            // The activity needs both the view and its current content count so that its action
            // mode and edit button match what the list holds.
            downloadTaskActivity.setActionModeCallback(videoDownloadView, 0);
            downloadTaskActivity.setToolbarEditVisibility(videoDownloadView.getContentCount(), 0);
        }

        // The view is told explicitly whether a saved bundle exists, so it can choose between
        // restoring and starting fresh.
        if (savedState != null && videoDownloadView != null) {
            videoDownloadView.setRestoreState(true, savedState);
        } else {
            videoDownloadView.setRestoreState(false, null);
        }
    }

    @Override
    protected void lazyFetchData() {
        ((VideoDownloadPresenter) presenter).startDownload(context);
    }

    public void setParentActivity(Activity activity){
        if (videoDownloadView != null){
            videoDownloadView.setParent(activity);
        }
    }
    public VideoDownloadView getVideoDownloadView(){
        if (videoDownloadView != null){
            return videoDownloadView;
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (videoDownloadView != null) {
            // The key TAG matches the getBundle(TAG) lookup in onCreate, so the view's saved state
            // comes back on recreation.
            outState.putBundle(TAG, videoDownloadView.saveState());
            QLog.debug(TAG, "onSaveInstanceState outState = " +outState);
        }
    }
}
