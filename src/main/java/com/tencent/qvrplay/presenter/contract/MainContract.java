/*
 * Declares empty view and presenter interfaces for the main screen, adding nothing beyond BaseView
 * and BasePresenter.
 */
package com.tencent.qvrplay.presenter.contract;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.base.app.BaseView;

public interface MainContract {

  /**
   * 主界面视图层接口
   *
   */
  interface View extends BaseView<Presenter> {
  }

  /**
   * 主界面影响层接口
   *
   */
  interface Presenter extends BasePresenter {
  }
}
