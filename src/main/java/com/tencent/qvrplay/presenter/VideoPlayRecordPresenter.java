/*
 * Loads and clears the video play history through its own VideoPlayRecordDataManager, which is
 * created and given this presenter in the constructor. loadPlayRecords pairs with
 * onPlayRecordsLoaded, which shows either the records or the error code. deleteRecords calls the
 * manager's clearPlayRecords, and the delete and commit callbacks only log, so the view is not
 * updated by them.
 */
package com.tencent.qvrplay.presenter;

import com.tencent.qvrplay.base.ui.RxPresenter;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.manager.VideoPlayRecordDataManager;
import com.tencent.qvrplay.presenter.contract.VideoPlayRecordContract;
import com.tencent.qvrplay.presenter.module.callback.VideoPlayRecordDataCallback;
import com.tencent.qvrplay.protocol.qjce.VideoPlayRecord;

import java.util.List;

/**
 * <pre>
 * 类描述：
 * <p>
 * 播放记录presenter
 * </pre>
 */

public class VideoPlayRecordPresenter extends RxPresenter implements VideoPlayRecordContract.Presenter, VideoPlayRecordDataCallback {

    private final static String TAG = "PlayHistoryPresenter";
    VideoPlayRecordContract.View view;
    private VideoPlayRecordDataManager recordManager;

    public VideoPlayRecordPresenter(VideoPlayRecordContract.View view) {
        this.view = view;
        view.setPresenter(this);
        this.recordManager = new VideoPlayRecordDataManager();
        recordManager.attachView(this);
    }

    @Override
    public void loadPlayRecords() {
        recordManager.loadPlayRecords();
    }

    @Override
    public void onPlayRecordsLoaded(int error, List<VideoPlayRecord> data) {
        if( error != 0) {
            // A nonzero error is shown as its number in text form, for example "-2"; on success
            // the list goes to showPlayRecords unchecked.
            view.showWarning("" + error);
        } else {
            QLog.info(TAG, "onVideoPlayLoadedFinished error: " + error + " playRecords = " + data);
            view.showPlayRecords(data);
        }
    }

    @Override
    public void deleteRecords() {
        recordManager.clearPlayRecords();
    }

    @Override
    public void onRecordsDeleted(int error, List<VideoPlayRecord> data) {
        // The reply is only logged, even when error is nonzero; to see the result of a delete, the
        // view has to call loadPlayRecords itself.
        QLog.info(TAG, "onPlayRecordsDeleteFinished error: " + error + " playRecords = " + data);
    }

    @Override
    public void onRecordsCommitted(int error, List<VideoPlayRecord> data) {
        QLog.info(TAG, "onPlayRecordsCommitFinished error: " + error + " playRecords = " + data);
    }
}
