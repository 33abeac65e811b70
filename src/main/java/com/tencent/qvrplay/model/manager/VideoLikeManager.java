/*
 * Keeps video likes in step between a local VideoLikeTable and the server engines, and reports
 * like state to an optional view. Requests from the view record the target video and index in
 * currentVideoId and currentIndex. When the user is logged in, the request goes to the commit or
 * fetch engine; otherwise the table is written directly. Engine results come back to this manager
 * as a VideoLikeCallback, update the table, and are re-dispatched through callOnMainThread to
 * VideoLikeCallback listeners such as likeCallback. All paths share currentVideoId and
 * currentIndex, so a later request overwrites what an earlier pending result will read.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.login.utils.LoginUtils;
import com.tencent.qvrplay.model.db.table.VideoLikeTable;
import com.tencent.qvrplay.presenter.contract.VideoLikeContract;
import com.tencent.qvrplay.presenter.module.CommitVideoLikeEngine;
import com.tencent.qvrplay.presenter.module.DeleteVideoLikeEngine;
import com.tencent.qvrplay.presenter.module.GetVideoLikeEngine;
import com.tencent.qvrplay.presenter.module.UserEventReportEngine;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.UserEventReportCallback;
import com.tencent.qvrplay.presenter.module.callback.VideoLikeCallback;

import java.util.ArrayList;
import java.util.List;

public class VideoLikeManager extends BaseManager<VideoLikeCallback> implements VideoLikeContract.Presenter,UserEventReportCallback,VideoLikeCallback {
    private VideoLikeContract.View likeView;
    private GetVideoLikeEngine getLikeEngine;
    private CommitVideoLikeEngine commitLikeEngine;
    private DeleteVideoLikeEngine deleteLikeEngine;
    private UserEventReportEngine eventReportEngine;
    private VideoLikeTable likeTable;

    /**
     * Video of the latest like or state request; results read it when they arrive, since it is not
     * captured per request.
     */
    private int currentVideoId;
    /**
     * Set only by likeVideoWithType and 0 until then; passed to countLikesAfter and to
     * likeTable.syncLikes.
     */
    private int currentIndex;

    /**
     * Turns forwarded engine results into view calls, always reporting on currentVideoId whatever
     * video the result was about.
     */
    private VideoLikeCallback likeCallback = new VideoLikeCallback() {
        @Override
        public void onVideoLikeSynced(int seqno, DataType type, List<Integer> likeVideos) {
            if (likeView != null){
                likeView.onLikeStateChanged(currentVideoId,likeTable.isLiked(currentVideoId),likeTable.countLikesAfter(currentVideoId,currentIndex));
            }
        }



        @Override
        public void onVideoLikeCommitFinished(int seqno) {
            if (likeView != null){
                likeView.onLikeSuccess(seqno, currentVideoId);
            }

        }
    };

    public VideoLikeManager() {
        this(null);
    }

    /**
     * The view may be null, and every view call checks for it; each of the three like engines is
     * created fresh with this manager as its callback.
     */
    public VideoLikeManager(VideoLikeContract.View view) {
        this.likeView = view;
        attachView(likeCallback);
        getLikeEngine = new GetVideoLikeEngine();
        getLikeEngine.addCallback(this);
        commitLikeEngine = new CommitVideoLikeEngine();
        commitLikeEngine.addCallback(this);
        deleteLikeEngine = new DeleteVideoLikeEngine();
        deleteLikeEngine.addCallback(this);
        eventReportEngine = UserEventReportEngine.init();
        eventReportEngine.addCallback(this);
        likeTable = new VideoLikeTable();
    }

    @Override
    public void detachView() {
        eventReportEngine.removeCallback(this);
    }

    @Override
    public void likeVideo(int videoId) {
        currentVideoId = videoId;
        // When logged in, the like is sent as a one-element list, and the table changes only when
        // the commit result reaches onVideoLikeSynced; when logged out, it is stored at once and
        // the view is told right away.
        if(LoginProxy.getInstance().isLoggedIn()){
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(videoId);
            commitLikeEngine.commitLikes(ids);
        }else {
            // Milliseconds divided by 1000 give seconds, e.g. 1,700,000,000,123 ms becomes
            // 1,700,000,000, which fits an int.
            likeTable.insertLike(videoId,(int)(System.currentTimeMillis() / 1000));
            if (likeView != null){
                likeView.onLikeStateChanged(videoId,likeTable.isLiked(videoId),likeTable.countLikesAfter(videoId,currentIndex));
            }
        }
        // Sent on both the logged-in and logged-out paths.
        eventReportEngine.reportEvent(1,videoId);
    }


    @Override
    public void likeVideoWithType(int videoId, int type) {
        // Storing type as currentIndex means it also shapes later counts and syncs.
        currentIndex = type;
        currentVideoId = videoId;
        // The view first gets the stored state; syncLikes may then deliver a fresher one through
        // likeCallback.
        if (likeView != null){
            likeView.onLikeStateChanged(videoId,likeTable.isLiked(videoId),likeTable.countLikesAfter(videoId,type));
        }
        syncLikes();
    }

    @Override
    public void onVideoLikeSynced(final int seqno, final DataType type, final List<Integer> likeVideos) {
        // A commit result marks currentVideoId as liked at arrival time when the server now holds
        // it liked and no row has it yet: a sync of earlier likes adds none.
        if (type == DataType.COMMIT && likeVideos.contains(currentVideoId) && !likeTable.isLiked(currentVideoId)){
            likeTable.insertLike(currentVideoId,(int)(System.currentTimeMillis() / 1000));
        }
        // The list from the engine is merged into the current user's rows for every update type.
        likeTable.syncLikes(likeVideos,currentIndex);
        // Listeners run after the table update, so they read the merged state.
        callOnMainThread(new CallbackHelper.Caller<VideoLikeCallback>() {
            @Override
            public void invoke(VideoLikeCallback iCallback) {
                iCallback.onVideoLikeSynced(seqno,type,likeVideos);
            }
        });
    }

    @Override
    public void attachView(Object view) {
    }

    /**
     * Does nothing when logged out. Pending local likes from getDirtyLikeIds are pushed first, and
     * the fetch engine starts only when none are pending (null or empty), so one call starts at
     * most one request.
     */
    public void syncLikes(){
        if(LoginProxy.getInstance().isLoggedIn()){
            ArrayList<Integer> likedVideoIds = likeTable.getDirtyLikeIds();
            if (likedVideoIds != null && likedVideoIds.size() > 0){
                commitLikeEngine.commitLikes(likedVideoIds);
            }else {
                getLikeEngine.init();
            }
        }
    }

    @Override
    public void reportUserEvent(final int event) {
        // The Caller only logs the event; the callback passed to it is unused.
        callOnMainThread(new CallbackHelper.Caller<VideoLikeCallback>() {
            @Override
            public void invoke(VideoLikeCallback iCallback) {
                QLog.debug("VideoLike", " report finished " + event);
            }
        });
    }

    @Override
    public void onVideoLikeCommitFinished(final int seqno) {
        // The commit sequence number goes to listeners unchanged, and likeCallback pairs it with
        // currentVideoId.
        callOnMainThread(new CallbackHelper.Caller<VideoLikeCallback>() {
            @Override
            public void invoke(VideoLikeCallback iCallback) {
                iCallback.onVideoLikeCommitFinished(seqno);
            }
        });
    }
}
