/*
 * Abstract model whose subclasses supply a ticket string and a download type; getAppState passes
 * the model itself to AppRelatedDataProcesser to get its state.
 */
package com.tencent.qvrplay.downloader.model;

import com.tencent.qvrplay.downloader.SimpleDownloadInfo;
import com.tencent.qvrplay.login.utils.LoginConst;
import com.tencent.qvrplay.presenter.module.AppRelatedDataProcesser;

public abstract class DownloadableModel {

    public abstract String getTicket();

    public abstract SimpleDownloadInfo.DownloadType getDownloadType();

    public LoginConst.AppState getAppState() {
        return AppRelatedDataProcesser.getAppStateOf(this);
    }

}
