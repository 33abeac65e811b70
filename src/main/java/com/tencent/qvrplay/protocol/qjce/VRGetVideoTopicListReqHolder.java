/*
 * Boxes one topic-list request in a public field that a callee can reassign.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRGetVideoTopicListReqHolder {
    public VRGetVideoTopicListReqHolder() {
    }

    public VRGetVideoTopicListReqHolder(VRGetVideoTopicListReq value) {
        this.value = value;
    }

    public VRGetVideoTopicListReq value;
}
