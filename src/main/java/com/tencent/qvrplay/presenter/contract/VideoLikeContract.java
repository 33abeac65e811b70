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
     * Likes the video (on the server when logged in, else locally).
     */
    void likeVideo(int videoId);

    /**
     * Shows the video's like state, counting likes after refreshMark, and syncs with the server.
     */
    void likeVideoWithType(int videoId, int refreshMark);
  }

  /**
   * The position passed to the presenter comes back here, so the view can find the item that
   * changed.
   */
  interface VideoLikeViewCallback {

    void onLikeSuccess(int videoId, int position);

    void onLikeStateChanged(int videoId, boolean isLiked, int position);

  }
}
