/*
 * Connects a topic-collection manager to its view. The constructor registers this object as the
 * view's presenter and as the manager's data callback, and refresh forwards to the manager.
 * onTopicCollectionData turns each delivered page into exactly one view call: a failed first page
 * and an empty first page both show the empty view, each with its own text; a failed later page
 * shows the load-more failure; any other result goes to showTopics.
 */
package com.tencent.qvrplay.presenter;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.RxPresenter;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.manager.VideoTopicCollectionManager;
import com.tencent.qvrplay.presenter.contract.VideoTopicCollectionContract;
import com.tencent.qvrplay.presenter.module.callback.VideoTopicCollectionDataCallback;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;
import com.tencent.qvrplay.ui.fragment.VideoTopicCollectionFragment;

import java.util.ArrayList;

public class VideoTopicCollectionPresenter extends RxPresenter implements
        VideoTopicCollectionContract.Presenter, VideoTopicCollectionDataCallback {
    VideoTopicCollectionContract.View view;
    VideoTopicCollectionFragment fragment;
    private VideoTopicCollectionManager manager;

    public VideoTopicCollectionPresenter(VideoTopicCollectionContract.View view,
                                         VideoTopicCollectionFragment fragment,
                                         VideoTopicCollectionManager manager) {
        this.manager = manager;
        this.view = view;
        this.view.setPresenter(this);

        // A null manager is accepted here; refresh and loadNextPage check for it too and then do
        // nothing.
        if (manager != null) {
            manager.attachView(this);
        }

        this.fragment = fragment;
    }

    @Override
    public void refresh() {
        QLog.debug("VideoTopicCollectionPresenter", "onRefresh mVideoTopicCollectionManager = "
                + manager);
        if (manager != null) {
            manager.refresh();
        }
    }

    @Override
    public void loadNextPage() {
        if (manager != null) {
            manager.getItemCount();
        }
    }

    @Override
    public void onTopicCollectionData(int errorCode, boolean hasNext,
                                      byte[] context, boolean isFirstPage,
                                      ArrayList<VideoTopicInfo> topicList) {
        // Any nonzero code counts as a failure. isFirstPage decides whether the whole list gives
        // way to the empty view or only the load-more footer reports it.
        if (errorCode != 0) {

            if (isFirstPage) {
                String desTxt = null;
                // Without a fragment there are no resources to read, so the empty view gets a null
                // message.
                if (fragment != null) {
                    desTxt = fragment.getResources().getString(R.string.empty_network_unable);
                }

                view.showEmptyView(desTxt);
            } else {
                view.showLoadMoreFailed();
            }
            return;
        }
        // A successful but empty later page still reaches showTopics, so only a first page can
        // produce the no-data view.
        if (isFirstPage && (topicList == null || topicList.isEmpty())) {
            String desTxt = null;
            if (fragment != null) {
                desTxt = fragment.getResources().getString(R.string.empty_nodata);
            }
            view.showEmptyView(desTxt);
        } else {
            //加载成功
            view.showTopics(isFirstPage, hasNext,
                    topicList);

            if (fragment != null) {
                fragment.setDataFetched(true);
            }
        }
    }

}
