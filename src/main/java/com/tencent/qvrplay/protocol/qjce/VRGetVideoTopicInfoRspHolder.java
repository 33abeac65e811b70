/*
 * Boxes one topic-info response in a public field so a callee can replace it.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRGetVideoTopicInfoRspHolder {
    public VRGetVideoTopicInfoRspHolder() {
    }

    public VRGetVideoTopicInfoRspHolder(VRGetVideoTopicInfoRsp value) {
        this.value = value;
    }

    public VRGetVideoTopicInfoRsp value;
}
