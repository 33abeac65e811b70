/*
 * Mutable box for one GetUserInfoReq reference; value stays null unless supplied.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetUserInfoReqHolder {
	public GetUserInfoReq value;

	public GetUserInfoReqHolder() {
	}

	public GetUserInfoReqHolder(GetUserInfoReq value) {
		this.value = value;
	}
}
