/*
 * Declares the video source view and presenter pair. The view extends VideoSourceCallback and
 * shows one source as an index plus a URL string. The presenter loads sources by video id.
 */
package com.tencent.qvrplay.presenter.contract;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.base.app.BaseView;
import com.tencent.qvrplay.presenter.module.callback.VideoSourceCallback;

public interface VideoSourceContract {

  /**
   * 视频片源视图层接口
   *
   */
  interface View extends BaseView<Presenter>, VideoSourceCallback {
    void showSource(int index, String url);
  }

  /**
   * 视频片源影响层接口
   *
   */
  interface Presenter extends BasePresenter {
    void loadSources(int videoId);
  }

}
