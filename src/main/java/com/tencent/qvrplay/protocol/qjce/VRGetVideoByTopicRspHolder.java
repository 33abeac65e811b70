/*
 * A mutable wrapper around one VRGetVideoByTopicRsp reference, which may be null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRGetVideoByTopicRspHolder {
	public VRGetVideoByTopicRsp topicRsp;

	public VRGetVideoByTopicRspHolder() {
	}

	public VRGetVideoByTopicRspHolder(VRGetVideoByTopicRsp topicRsp) {
		this.topicRsp = topicRsp;
	}
}
