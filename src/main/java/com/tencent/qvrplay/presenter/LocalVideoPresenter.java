/*
 * Links the local-video view to this presenter through setPresenter in the constructor, the only
 * place the view field is set.
 */
package com.tencent.qvrplay.presenter;

import com.tencent.qvrplay.base.ui.RxPresenter;
import com.tencent.qvrplay.presenter.contract.LocalVideoContract;

/**
 * <pre>
 * 类描述：
 * <p>
 * 视频列表页-本地视频具体针对于fragment的presenter层
 * 业务逻辑处理集中在这里
 * </pre>
 */

public class LocalVideoPresenter extends RxPresenter implements LocalVideoContract.Presenter {
    private static final String TAG = "LocalVideoPresenter";
    LocalVideoContract.View view;

    /**
     * The view must be non-null; it is stored and immediately given this presenter.
     */
    public LocalVideoPresenter( LocalVideoContract.View view) {
        this.view = view;
        this.view.setPresenter(this);

    }

    @Override
    public void scanLocalVideos() {
    }

    @Override
    public void loadVideosByType(int type) {
    }
}
