/*
 * A mutable wrapper around one VRGetVideoByTopicReq reference, which may be null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRGetVideoByTopicReqHolder {
	public VRGetVideoByTopicReq topicReq;

	public VRGetVideoByTopicReqHolder() {
	}

	public VRGetVideoByTopicReqHolder(VRGetVideoByTopicReq topicReq) {
		this.topicReq = topicReq;
	}
}
