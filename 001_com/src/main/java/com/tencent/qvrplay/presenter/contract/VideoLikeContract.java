package com.tencent.qvrplay.presenter.contract;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.base.app.BaseView;

public interface VideoLikeContract {

  /**
   * 视频点赞视图层接口
   *
   */
  interface View extends BaseView<Presenter>, VideoLikeViewCallback {

  }

  /**
   * 视频点赞影响层接口
   *
   */
  interface Presenter extends BasePresenter {

    /**
     * Commits a like of the video (stored locally while logged out); the view hears onLikeSuccess.
     */
    void likeVideo(int videoId);

    /**
     * Shows the video's like state; refreshMark is the time up to which the shown count is known.
     */
    void likeVideoWithType(int videoId, int refreshMark);
  }

  /**
   * A like's result (0 on success) for the video, and the video's like state with the number of
   * local likes that its shown count does not hold yet.
   */
  interface VideoLikeViewCallback {

    void onLikeSuccess(int errorCode, int videoId);

    void onLikeStateChanged(int videoId, boolean isLiked, int unRefreshedCount);

  }
}
