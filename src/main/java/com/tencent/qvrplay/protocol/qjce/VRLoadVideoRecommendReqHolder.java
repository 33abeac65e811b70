/*
 * Mutable VRLoadVideoRecommendReq reference so a call can return one through an argument.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRLoadVideoRecommendReqHolder {

    public VRLoadVideoRecommendReq value;

    public VRLoadVideoRecommendReqHolder() {
    }

    public VRLoadVideoRecommendReqHolder(VRLoadVideoRecommendReq req) {
        value = req;
    }

}
