/*
 * Groups one app's login-constant state, which starts as ILLEGAL, with its download record and
 * package name.
 */
package com.tencent.qvrplay.local.app.model;

import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.login.utils.LoginConst;

/**
 *  app的状态、下载信息等
 */

public class AppStateRelateStruct {
	public LoginConst.AppState appState = LoginConst.AppState.ILLEGAL;
	public DownloadInfo downloadInfo;
	public String packageName;
}
