package com.tencent.qvrplay.presenter.module.callback;

import java.util.List;

/**
 * Like sync results: the liked video ids that the server returned for a get, commit or delete,
 * or the end of a commit that failed.
 */
public interface VideoLikeCallback extends ActionCallback {
    enum DataType {
        GET,
        COMMIT,
        DELETE
    }

    void onVideoLikeSynced(int seqno, DataType dataType, List<Integer> likes);

    void onVideoLikeCommitFinished(int seqno);
}
