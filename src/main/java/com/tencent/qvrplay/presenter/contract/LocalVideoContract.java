/*
 * Declares the local video list's view and presenter pair. The presenter loads videos by an int
 * type or runs scanLocalVideos. The view shows either a list or a single LocalVideo.
 */
package com.tencent.qvrplay.presenter.contract;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.base.app.BaseView;
import com.tencent.qvrplay.model.bean.LocalVideo;

import java.util.List;

public interface LocalVideoContract {
    interface View extends BaseView<Presenter> {
        void showVideos( List<LocalVideo> infos );
        void showVideo(LocalVideo info);
    }

    interface Presenter extends BasePresenter {
        void loadVideosByType( int type );
        void scanLocalVideos();
    }
}
