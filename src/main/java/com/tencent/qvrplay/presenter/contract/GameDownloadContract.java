/*
 * Declares the game download manager's view and presenter pair. The presenter's loadDownloads
 * pairs with the view's showDownloads, which takes a list of DownloadInfo. setParent gives the
 * view its host Activity.
 */
package com.tencent.qvrplay.presenter.contract;

import android.app.Activity;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.base.app.BaseView;
import com.tencent.qvrplay.downloader.DownloadInfo;

import java.util.ArrayList;

public interface GameDownloadContract {

  /**
   * 游戏下载管理视图层接口
   *
   */
  interface View extends BaseView<Presenter> {
    void showDownloads( ArrayList<DownloadInfo> infos );
    void setParent( Activity parent );
  }

  /**
   * 游戏下载管理影响层接口
   *
   */
  interface Presenter extends BasePresenter {
    void loadDownloads();
  }
}
