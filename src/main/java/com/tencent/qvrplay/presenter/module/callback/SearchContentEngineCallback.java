/*
 * Search results as protocol objects, with the same parameter list as
 * VRProtocolDataCallback.onSearchContentLoadedFinished.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.GameInfo;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;

import java.util.ArrayList;

public interface SearchContentEngineCallback extends ActionCallback {
	void onSearchContentLoaded(int requestId, ArrayList<VideoInfo> videos, ArrayList<GameInfo> games);
}
