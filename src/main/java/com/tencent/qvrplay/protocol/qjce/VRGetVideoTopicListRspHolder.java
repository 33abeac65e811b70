/*
 * Mutable VRGetVideoTopicListRsp reference so a call can return one through an argument.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRGetVideoTopicListRspHolder {

    public VRGetVideoTopicListRsp value;

    public VRGetVideoTopicListRspHolder() {
    }

    public VRGetVideoTopicListRspHolder(VRGetVideoTopicListRsp rsp) {
        value = rsp;
    }

}
