/*
 * Shows the game download list kept by the shared DownloadProxy singleton when the view calls
 * loadDownloads; the view receives this presenter in the constructor.
 */
package com.tencent.qvrplay.presenter;

import com.tencent.qvrplay.base.ui.RxPresenter;
import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.presenter.contract.GameDownloadContract;

import java.util.ArrayList;

/**
 * <pre>
 * 类描述：
 * <p>
 * 游戏列表页-本地游戏下载具体针对于fragment的presenter层
 * 业务逻辑处理集中在这里
 * </pre>
 */

public class GameDownloadPresenter extends RxPresenter implements GameDownloadContract.Presenter {
    GameDownloadContract.View view;


    public GameDownloadPresenter( GameDownloadContract.View view) {
        this.view = view;
        this.view.setPresenter(this);

    }

    @Override
    public void loadDownloads() {
        // While the proxy is not initialized the method returns without calling the view at all,
        // so neither a list nor a warning appears.
        if( DownloadProxy.getInstance().isInitialized()) {
            ArrayList<DownloadInfo> allDownloadInfos = DownloadProxy.getInstance().getAllDownloadInfos();
            // A null list and an empty list both lead to the same "Error" warning; only a list
            // with at least one entry reaches showDownloads.
            if( allDownloadInfos != null && allDownloadInfos.size()>0) {
                view.showDownloads(allDownloadInfos);
            } else {
                view.showWarning("Error");
            }

        }
    }
}
