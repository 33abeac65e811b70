/*
 * Mutable box for one GetVRDevSourceKeyCodeRsp reference; value stays null unless supplied or
 * assigned.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVRDevSourceKeyCodeRspHolder {
	public GetVRDevSourceKeyCodeRsp value;

	public GetVRDevSourceKeyCodeRspHolder() {
	}

	public GetVRDevSourceKeyCodeRspHolder(GetVRDevSourceKeyCodeRsp value) {
		this.value = value;
	}
}
