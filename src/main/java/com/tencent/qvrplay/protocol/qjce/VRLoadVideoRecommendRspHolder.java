/*
 * Mutable VRLoadVideoRecommendRsp reference so a call can return one through an argument.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRLoadVideoRecommendRspHolder {

    public VRLoadVideoRecommendRsp value;

    public VRLoadVideoRecommendRspHolder() {
    }

    public VRLoadVideoRecommendRspHolder(VRLoadVideoRecommendRsp rsp) {
        value = rsp;
    }

}
