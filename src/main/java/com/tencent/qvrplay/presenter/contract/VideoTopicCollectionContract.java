package com.tencent.qvrplay.presenter.contract;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;

import java.util.ArrayList;

/**
 * The view and presenter pair for the paged topic collection screen.
 */
public interface VideoTopicCollectionContract {
    /**
     * Declares setPresenter itself rather than extending BaseView, so that VideoTopicCollectionView
     * can serve this presenter beside TopicCollectionContract's.
     */
    interface View {
        void setPresenter(Presenter presenter);

        void showLoading();

        void hideLoading();

        boolean isActive();

        /**
         * The presenter passes isFirstPage as isRefresh. For a later page the list may be null or
         * empty.
         */
        void showTopics(boolean isRefresh, boolean hasMore, ArrayList<VideoTopicInfo>
                categories);

        /** A first page failed or came back empty; the text says which. */
        void showEmptyView(String message);

        void showLoadMoreFailed();
    }

    interface Presenter extends BasePresenter {
        void refresh();

        void loadNextPage();//加载更多
    }
}
