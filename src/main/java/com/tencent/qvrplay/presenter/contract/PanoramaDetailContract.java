/*
 * Declares the view and presenter pair for one scenery spot's detail, with the detail and its
 * comment count loaded and shown through separate calls.
 */
package com.tencent.qvrplay.presenter.contract;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.base.app.BaseView;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotDetail;

import java.util.ArrayList;

public interface PanoramaDetailContract {

    interface View extends BaseView<Presenter> {
        void showSpotDetail( ScenerySpotDetail detail );
        /**
         * The comment count is shown separately from the spot detail.
         */
        void showCommentCount( int count );
    }

    interface Presenter extends BasePresenter {
        void loadSpotDetail( int spotId );
        /**
         * Takes a list of string ids, while the view's showCommentCount receives a single int.
         */
        void loadCommentCounts( ArrayList<String> ids );
    }
}
