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
     * isUnLike selects whether the like is being set or removed.
     */
    void setLikeState(int videoId, int position, boolean isUnLike);

    void like(int videoId, int like);

    void cancelLike(int videoId, int like);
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
