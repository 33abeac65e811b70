/*
 * Keeps a local like table in step with the server and reports like state to an
 * Android2UnityDataCallBack. loadLike reports the local state at once and then calls syncLikes.
 * syncLikes either pushes unsent likes or fetches the server list. commitLike sends one like when
 * logged in, or stores it locally when not. Engine replies land in this object's own
 * VideoLikeCallback methods, which update the table and dispatch to the attached likeCallback;
 * that callback turns them into unityCallback calls. The commitType field, set by the latest
 * request, decides how a sync reply is reported.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.model.db.table.VideoLikeTable;
import com.tencent.qvrplay.presenter.module.CommitVideoLikeEngine;
import com.tencent.qvrplay.presenter.module.GetVideoLikeEngine;
import com.tencent.qvrplay.presenter.module.UserEventReportEngine;
import com.tencent.qvrplay.presenter.module.callback.Android2UnityDataCallBack;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.UserEventReportCallback;
import com.tencent.qvrplay.presenter.module.callback.VideoLikeCallback;

import java.util.ArrayList;
import java.util.List;

public class VRVideoLikeManager extends BaseManager<VideoLikeCallback>
        implements UserEventReportCallback, VideoLikeCallback {

    /**
     * commitLike sets ADD and syncLikes sets MERGE. The field itself starts as null rather than
     * NONE, so a sync reply that arrives before either runs updates the table but reports nothing
     * to unityCallback.
     */
    private enum CommitType {
        NONE,
        ADD, // 提交单条like记录
        MERGE, // 与服务端的数据进行合并排重
    }

    private GetVideoLikeEngine getLikeEngine;
    private CommitVideoLikeEngine commitLikeEngine;
    private UserEventReportEngine userEventEngine;

    private VideoLikeTable likeTable;
    private CommitType commitType;

    /**
     * Both ids hold the most recent request's values. Replies read them when they arrive, so each
     * reply is reported against whatever ids are stored at that moment.
     */
    private int userId;
    private int videoId;
    private Android2UnityDataCallBack unityCallback;

    public VRVideoLikeManager(Android2UnityDataCallBack callback) {
        unityCallback = callback;
        // likeCallback is already set here, because field initializers run before the constructor
        // body even though its declaration comes later in the class.
        attachView(this.likeCallback);
        getLikeEngine = new GetVideoLikeEngine();
        getLikeEngine.addCallback(this);
        commitLikeEngine = new CommitVideoLikeEngine();
        commitLikeEngine.addCallback(this);
        userEventEngine = UserEventReportEngine.init();
        userEventEngine.addCallback(this);
        likeTable = new VideoLikeTable();
    }

    /**
     * unityCallback first gets the locally stored state, before any network reply. When logged in,
     * the sync reply may then produce a second report.
     */
    public void loadLike(int targetId, int userId) {
        this.userId = userId;
        this.videoId = targetId;
        if (unityCallback != null) {
            unityCallback.onVideoLikeLoaded(targetId, likeTable.isLiked(targetId),
                    likeTable.countLikesAfter(targetId, userId));
        }
        syncLikes();
    }

    /**
     * When logged in, only ADD is set and the id is sent; the local row is written later, when the
     * sync reply comes back. When logged out, the like is stored at once with a seconds timestamp
     * (milliseconds divided by 1000, cast to int) and reported with sequence number 0. The event
     * report runs in both cases.
     */
    public void commitLike(int targetId) {
        videoId = targetId;
        if (LoginProxy.getInstance().isLoggedIn()) {
            ArrayList<Integer> edited = new ArrayList<>();
            edited.add(targetId);
            commitType = CommitType.ADD;
            commitLikeEngine.commitLikes(edited);
        } else {
            likeTable.insertLike(targetId, (int) (System.currentTimeMillis() / 1000));
            unityCallback.onVideoLikeCommitted(0, videoId);
        }
        userEventEngine.reportEvent(1, targetId);
    }

    /**
     * Does nothing when logged out. Unsent ids from the table are committed first. The server list
     * is fetched only when that list is null or empty.
     */
    public void syncLikes() {
        if (LoginProxy.getInstance().isLoggedIn()) {
            ArrayList<Integer> dirty = likeTable.getDirtyLikeIds();
            commitType = CommitType.MERGE;
            if (dirty != null && dirty.size() > 0) {
                commitLikeEngine.commitLikes(dirty);
            } else {
                getLikeEngine.init();
            }
        }
    }

    /**
     * Attached to this manager in the constructor, it turns dispatched engine results into
     * unityCallback calls, choosing the call by commitType.
     */
    private VideoLikeCallback likeCallback = new VideoLikeCallback() {
        @Override
        public void onVideoLikeSynced(final int seqno, final DataType dataType, final List<Integer> likes) {
            if (unityCallback != null) {
                if (commitType == CommitType.ADD) {
                    unityCallback.onVideoLikeCommitted(seqno, videoId);
                } else if (commitType == CommitType.MERGE) {
                    unityCallback.onVideoLikeLoaded(videoId,
                            likeTable.isLiked(videoId), likeTable.countLikesAfter(videoId, userId));
                }
            }
        }

        @Override
        public void onVideoLikeCommitFinished(int seqno) {
            if (unityCallback != null) {
                unityCallback.onVideoLikeCommitted(seqno, videoId);
            }
        }
    };

    /**
     * For ADD, the liked video is inserted locally only now, after the commit reply. The server
     * list is then merged into the table for userId before listeners are told, so likeCallback
     * reads the updated table.
     */
    @Override
    public void onVideoLikeSynced(final int seqno, final DataType dataType, final List<Integer> likes) {
        if (commitType == CommitType.ADD) {
            likeTable.insertLike(videoId, (int) (System.currentTimeMillis() / 1000));
        }
        likeTable.syncLikes(likes, userId);
        dispatch(new CallbackHelper.Caller<VideoLikeCallback>() {
            @Override
            public void invoke(VideoLikeCallback callback) {
                callback.onVideoLikeSynced(seqno, dataType, likes);
            }
        });
    }

    @Override
    public void onVideoLikeCommitFinished(final int seqno) {
        dispatch(new CallbackHelper.Caller<VideoLikeCallback>() {
            @Override
            public void invoke(VideoLikeCallback callback) {
                callback.onVideoLikeCommitFinished(seqno);
            }
        });
    }

    /**
     * Each dispatched Caller only logs the sequence number and calls no listener method.
     */
    @Override
    public void reportUserEvent(final int seqNo) {
        dispatch(new CallbackHelper.Caller<VideoLikeCallback>() {
            @Override
            public void invoke(VideoLikeCallback callback) {
                QLog.debug(TAG, " report finished " + seqNo);
            }
        });
    }

    private static final String TAG = "VideoLike";
}
