/*
 * A mutable wrapper around one VRGetVideoByCateReq reference, which may be null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRGetVideoByCateReqHolder {
	public VRGetVideoByCateReq cateReq;

	public VRGetVideoByCateReqHolder() {
	}

	public VRGetVideoByCateReqHolder(VRGetVideoByCateReq cateReq) {
		this.cateReq = cateReq;
	}
}
