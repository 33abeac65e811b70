package com.tencent.qvrplay.presenter.contract;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.base.app.BaseView;

/**
 * 游戏下载管理接口
 */
public interface DownloadTaskContract {

  /**
   * 游戏下载管理视图层接口
   *
   */
  interface View extends BaseView<Presenter> {
  }

  /**
   * 游戏下载管理影响层接口
   *
   */
  interface Presenter extends BasePresenter {
  }
}
