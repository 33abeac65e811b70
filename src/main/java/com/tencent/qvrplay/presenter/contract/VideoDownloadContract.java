/*
 * Declares the video download manager's view and presenter pair. The presenter's single method,
 * startDownload, takes an Android Context. The view shows a list of VideoDownloadInfo and is given
 * its host Activity through setParent.
 */
package com.tencent.qvrplay.presenter.contract;

import android.app.Activity;
import android.content.Context;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.base.app.BaseView;
import com.tencent.qvrplay.model.bean.VideoDownloadInfo;

import java.util.ArrayList;

public interface VideoDownloadContract {

  /**
   * 视频下载管理视图层接口
   *
   */
  interface View extends BaseView<Presenter> {
    void showDownloads(ArrayList<VideoDownloadInfo> videoDownloadInfos);
    void setParent( Activity parent );
  }

  /**
   * 视频下载管理影响层接口
   *
   */
  interface Presenter extends BasePresenter {
    void startDownload(Context context);
  }
}
