/*
 * Fetches a brand's info and its video list through two engines. Both engines report back to this
 * manager, which relays each result unchanged through callOnMainThread to its VideoBrandCallback
 * listeners. Info and videos are requested and answered independently, so they can arrive in
 * either order.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.presenter.module.BrandVideosEngine;
import com.tencent.qvrplay.presenter.module.VideoBrandInfoEngine;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoBrandCallback;
import com.tencent.qvrplay.protocol.qjce.VideoBrandInfo;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;

import java.util.ArrayList;

public class VideoBrandManager extends BaseManager<VideoBrandCallback> implements VideoBrandCallback {

    private VideoBrandInfoEngine brandInfoEngine;
    private BrandVideosEngine brandVideosEngine;

    public VideoBrandManager() {
        brandInfoEngine = new VideoBrandInfoEngine();
        brandInfoEngine.addCallback(this);
        brandVideosEngine = new BrandVideosEngine();
        brandVideosEngine.addCallback(this);
    }

    public void loadBrandInfo(int brandId) {
        brandInfoEngine.loadBrandInfo(brandId);
    }

    public void loadBrandVideos(int brandId) {
        brandVideosEngine.loadVideos(brandId);
    }

    @Override
    public void onBrandInfoLoaded(final VideoBrandInfo brandInfo) {
        callOnMainThread(new CallbackHelper.Caller<VideoBrandCallback>() {
            @Override
            public void invoke(VideoBrandCallback callback) {
                callback.onBrandInfoLoaded(brandInfo);
            }
        });
    }

    /**
     * hasNext and the list are passed on as one call. No paging state is kept here, and
     * loadBrandVideos takes no page argument.
     */
    @Override
    public void onBrandVideosLoaded(final boolean hasNext, final ArrayList<VideoInfo> videos) {
        callOnMainThread(new CallbackHelper.Caller<VideoBrandCallback>() {
            @Override
            public void invoke(VideoBrandCallback callback) {
                callback.onBrandVideosLoaded(hasNext, videos);
            }
        });
    }
}
