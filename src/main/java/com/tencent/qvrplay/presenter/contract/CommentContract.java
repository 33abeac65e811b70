/*
 * Declares the comment screen's view and presenter pair. View also extends CommentCallback, so any
 * class implementing the view also receives the comment callbacks. Presenter adds operations to
 * load, post and delete comments.
 */
package com.tencent.qvrplay.presenter.contract;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.base.app.BaseView;
import com.tencent.qvrplay.presenter.module.callback.CommentCallback;

public interface CommentContract {

  /**
   * 评论页视图层接口
   *
   */
  interface View extends BaseView<Presenter>, CommentCallback {}

  /**
   * 评论页影响层接口
   *
   */
  interface Presenter extends BasePresenter {

    /**
     * 加载评论
     */
    void loadComments();

    /**
     * 提交评论
     */
    void postComment(String content);

    /**
     * 删除评论
     *
     * @param commentId 评论ID
     */
    void deleteComment(String commentId);
  }
}
