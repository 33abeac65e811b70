/*
 * Pairs a view that displays play records with a presenter that loads or deletes them.
 */
package com.tencent.qvrplay.presenter.contract;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.base.app.BaseView;
import com.tencent.qvrplay.protocol.qjce.VideoPlayRecord;

import java.util.List;

public interface VideoPlayRecordContract {

  /**
   * 播放记录视图层接口
   *
   */
  interface View extends BaseView<Presenter> {
    /**
     * The whole list arrives in one call, with no refresh or paging flag.
     */
    void showPlayRecords( List<VideoPlayRecord> videoPlayRecords );
  }

  /**
   * 播放记录影响层接口
   *
   */
  interface Presenter extends BasePresenter {

    /**
     * 加载播放历史
     */
    void loadPlayRecords();

    /**
     * 删除播放历史
     */
    void deleteRecords();
  }
}
