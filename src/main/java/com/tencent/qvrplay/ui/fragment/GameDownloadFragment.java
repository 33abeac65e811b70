/*
 * Hosts the download-task list view and connects it to its DownloadTaskActivity host and to saved
 * state. initErrorContainer finds the view, builds the presenter and records the host when the
 * context is that activity. onViewCreated then gives the host to the view for action mode and the
 * toolbar edit state, and tells the view whether to restore. The view's saveState bundle is stored
 * under TAG and read back under the same key in onCreate. Unlike the sibling pages, lazyFetchData
 * loads downloads at once, with no scroll gate.
 */
package com.tencent.qvrplay.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseFragment;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.GameDownloadPresenter;
import com.tencent.qvrplay.ui.activity.DownloadTaskActivity;
import com.tencent.qvrplay.ui.view.GameDownloadView;

public class GameDownloadFragment extends BaseFragment {

    public static final String TAG = "GameDownloadFragment";
    private GameDownloadView downloadView;
    /**
     * Stays null unless the context is a DownloadTaskActivity; in that case the host calls in
     * onViewCreated are skipped.
     */
    DownloadTaskActivity activity;
    Bundle savedState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {

            // A fresh start, so there is nothing to restore.
            savedState = null;
        } else {
            savedState = savedInstanceState.getBundle(TAG);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        QLog.debug(TAG, "fragment onViewCreated mActivity = " + activity);
        setParentActivity(activity);
        if (activity != null && downloadView != null) {
            activity.setActionModeCallback(downloadView, 1);
            // The toolbar edit control is set from how many items the view currently holds.
            activity.setToolbarEditVisibility(downloadView.getContentCount(),
                    1);
        }

        // With a bundle saved under TAG, the view restores from it; otherwise it is told
        // explicitly that there is nothing to restore.
        if (savedState != null && downloadView != null) {
            downloadView.setRestoreState(true, savedState);
        } else {
            downloadView.setRestoreState(false, null);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_download;
    }

    @Override
    protected void initErrorContainer(View baseView) {
        downloadView = (GameDownloadView) baseView.findViewById(R.id.game_download_view);
        presenter = new GameDownloadPresenter(downloadView);
        if (context instanceof DownloadTaskActivity) {
            activity = (DownloadTaskActivity) context;
        }
    }


    @Override
    protected void lazyFetchData() {
        ((GameDownloadPresenter) presenter).loadDownloads();
    }

    public void setParentActivity(Activity parentActivity) {

        if (downloadView != null) {
            downloadView.setParent(parentActivity);
        }
    }

    /**
     * Returns null until initErrorContainer has found the view.
     */
    public GameDownloadView getDownloadView() {
        if (downloadView != null) {
            return downloadView;
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (downloadView != null) {
            // Stored under TAG, the same key onCreate reads, so a recreated fragment finds it.
            // Nothing is stored if the view was never found.
            outState.putBundle(TAG, downloadView.saveState());
            QLog.debug(TAG, "onSaveInstanceState outState = " + outState);
        }

    }

}
