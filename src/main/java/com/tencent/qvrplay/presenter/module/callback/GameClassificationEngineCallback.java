/*
 * Same parameters as GameClassificationDataCallback's method, except the list holds protocol
 * GameInfo entries instead of SimpleAppModel.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.GameInfo;

import java.util.ArrayList;

public interface GameClassificationEngineCallback extends ActionCallback{
	void onGameClassificationLoaded(int requestId, int errorCode, boolean reload , byte[] cookie , boolean more , ArrayList<GameInfo> apps);

}
