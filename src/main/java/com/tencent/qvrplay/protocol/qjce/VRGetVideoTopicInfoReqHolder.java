/*
 * Boxes one topic-info request in a public field so a callee can replace it.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRGetVideoTopicInfoReqHolder {
    public VRGetVideoTopicInfoReqHolder() {
    }

    public VRGetVideoTopicInfoReqHolder(VRGetVideoTopicInfoReq value) {
        this.value = value;
    }

    public VRGetVideoTopicInfoReq value;
}
