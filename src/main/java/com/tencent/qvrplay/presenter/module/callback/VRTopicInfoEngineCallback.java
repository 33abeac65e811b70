/*
 * Listener for a single VR topic's info with its request id and error code.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.VRVideoTopicInfo;

public interface VRTopicInfoEngineCallback extends ActionCallback{
    void onVRTopicInfoLoaded(int requestId, int errorCode, VRVideoTopicInfo vrTopicInfo);
	/**
	 * Empty stub, so callers may ignore the result.
	 */
	public static class stub implements VRTopicInfoEngineCallback {
		public void onVRTopicInfoLoaded(int requestId, int errorCode, VRVideoTopicInfo vrTopicInfo){};
	}

}
