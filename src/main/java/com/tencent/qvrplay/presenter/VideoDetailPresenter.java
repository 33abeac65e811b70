/*
 * Loads and shows one video's detail page through a VideoDetailManager that this presenter creates
 * and registers with. The constructor requests the detail for videoId straight away. Later
 * requests for comment counts, sources or another detail go through the same manager, and each of
 * the four callbacks feeds exactly one view method.
 */
package com.tencent.qvrplay.presenter;

import com.tencent.qvrplay.base.ui.RxPresenter;
import com.tencent.qvrplay.model.manager.VideoDetailManager;
import com.tencent.qvrplay.presenter.contract.VideoDetailContract;
import com.tencent.qvrplay.presenter.module.callback.VideoDetailCallback;
import com.tencent.qvrplay.protocol.qjce.VideoDetail;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoDetailPresenter extends RxPresenter implements VideoDetailContract.Presenter,
        VideoDetailCallback {

    private VideoDetailContract.View view;
    private int videoId;
    private VideoDetailManager detailManager;

    public VideoDetailPresenter( VideoDetailContract.View view, int videoId) {
        this.view = view;
        this.videoId = videoId;
        this.detailManager = new VideoDetailManager();
        this.detailManager.attachView(this);
        // The detail request runs inside the constructor after registration, so the manager
        // already holds this presenter when it starts.
        this.loadVideoDetail(this.videoId);
    }

    @Override
    public void loadVideoDetail(int videoId) {
        // Uses the argument rather than the stored videoId, so another video can be loaded through
        // the same presenter while the field keeps the first id.
        detailManager.loadDetail(videoId);
    }

    @Override
    public void loadCommentCounts(ArrayList<String> ids) {
        // The ids are forwarded as given, with no null or empty check here.
        detailManager.loadCommentCounts(ids);
    }

    @Override
    public void loadVideoSources(int sourceCode) {
        // The sourceCode is handed straight to the manager's loadSources.
        detailManager.loadSources(sourceCode);
    }

    @Override
    public void onVideoDetailLoaded(int error, VideoDetail data) {
        // Only the detail callback carries an error code, which is shown as its number. The
        // comment count, list and source callbacks pass their data straight to the view.
        if( error != 0) {
            view.showWarning("" + error);
        } else {
            view.showVideoDetail(data);
        }
    }

    @Override
    public void onCommentCountLoaded(int count) {
        // Forwards the comment count unchanged: the view's showCommentCount shows it.
        view.showCommentCount(count);
    }

    @Override
    public void onRecommendVideosLoaded(ArrayList<VideoInfo> data) {
        view.showRelatedVideos(data);
    }

    @Override
    public void onVideoSourceLoaded(HashMap<Integer, String> data) {
        view.onVideoSourceLoaded(data);
    }
}
