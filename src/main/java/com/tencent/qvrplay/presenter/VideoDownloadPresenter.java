/*
 * Shows the video download list held by the VideoDownloadProxy obtained for the given Context,
 * when the view calls startDownload.
 */
package com.tencent.qvrplay.presenter;

import android.content.Context;

import com.tencent.qvrplay.base.ui.RxPresenter;
import com.tencent.qvrplay.downloader.VideoDownloadProxy;
import com.tencent.qvrplay.model.bean.VideoDownloadInfo;
import com.tencent.qvrplay.presenter.contract.VideoDownloadContract;

import java.util.ArrayList;

public class VideoDownloadPresenter extends RxPresenter implements VideoDownloadContract.Presenter {


    VideoDownloadContract.View view;

    public VideoDownloadPresenter( VideoDownloadContract.View view) {
        this.view = view;
        this.view.setPresenter(this);

    }

    @Override
    public void startDownload(Context context) {
        // If the proxy is not initialized, the method returns without calling the view.
        if( VideoDownloadProxy.getInstance(context).isInitialized()) {
            ArrayList<VideoDownloadInfo> allDownloadInfos = VideoDownloadProxy.getInstance(context).getAllDownloadInfos();
            // A null list and an empty list both show the warning "Empty"; only a list with at
            // least one entry reaches showDownloads.
            if( allDownloadInfos != null && allDownloadInfos.size()>0) {
                view.showDownloads(allDownloadInfos);
            } else {
                view.showWarning("Empty");
            }

        }
    }
}
