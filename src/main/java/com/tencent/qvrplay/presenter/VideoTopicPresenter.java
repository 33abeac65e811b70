/*
 * Acts as the presenter for one video topic. The constructor registers itself with the view and as
 * the callback of a new VideoTopicManager, then requests both the topic info and the topic's video
 * list for the stored topicId. Results come back through the callback methods, which forward them
 * to the view.
 */
package com.tencent.qvrplay.presenter;

import com.tencent.qvrplay.base.ui.RxPresenter;
import com.tencent.qvrplay.model.manager.VideoTopicManager;
import com.tencent.qvrplay.presenter.contract.VideoTopicContract;
import com.tencent.qvrplay.presenter.module.callback.VideoTopicCallback;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;

import java.util.ArrayList;

public class VideoTopicPresenter extends RxPresenter
    implements VideoTopicContract.Presenter, VideoTopicCallback {

  private VideoTopicContract.View view;

  private VideoTopicManager topicManager;

  private int topicId;

  public VideoTopicPresenter(VideoTopicContract.View view, int topicId) {
    this.view = view;
    this.topicId = topicId;

    this.view.setPresenter(this);

    topicManager = new VideoTopicManager();
    // Attached before the requests below, so that their results reach this presenter.
    topicManager.attachView(this);

    loadTopic();
    topicManager.loadTopicVideos(topicId);
  }

  @Override
  public void loadTopic() {
    topicManager.loadTopicInfo(topicId);
  }

  @Override
  public void refreshTopic() {
    topicManager.loadTopicVideos(topicId);
  }

  @Override
  public void onVideoTopicInfoLoaded(VideoTopicInfo videoTopicInfo) {
    // A null info skips showTopicInfo and only hides loading.
    if (videoTopicInfo != null) {
      view.showTopicInfo(videoTopicInfo);
    } else {
      view.hideLoading();
    }
  }

  @Override
  public void onTopicVideosLoaded(boolean isRefresh, ArrayList<VideoInfo> infos) {
    view.showTopicVideos(isRefresh, infos);
  }
}
