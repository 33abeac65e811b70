/*
 * A mutable wrapper around one VRGetVideoByCateRsp reference, which may be null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRGetVideoByCateRspHolder {
	public VRGetVideoByCateRsp cateRsp;

	public VRGetVideoByCateRspHolder() {
	}

	public VRGetVideoByCateRspHolder(VRGetVideoByCateRsp cateRsp) {
		this.cateRsp = cateRsp;
	}
}
