/*
 * Declares the video brand page's view and presenter pair. Brand info and brand videos load
 * through separate presenter calls. The view can show the whole info or just a name, and each
 * video batch carries a refresh flag.
 */
package com.tencent.qvrplay.presenter.contract;

import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.base.app.BaseView;
import com.tencent.qvrplay.protocol.qjce.VideoBrandInfo;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;

import java.util.ArrayList;

public interface VideoBrandContract {
    interface View extends BaseView<Presenter> {
        void showBrandInfo( VideoBrandInfo info );
        void showBrandName( String name );
        void showBrandVideos(boolean refresh, ArrayList<VideoInfo> infos);
    }

    interface Presenter extends BasePresenter {
        void loadBrandInfo();
        void loadBrandVideos();
    }
}
