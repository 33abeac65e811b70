/*
 * Mutable box for one GetUserInfoRsp reference; value stays null unless supplied.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetUserInfoRspHolder {
	public GetUserInfoRsp value;

	public GetUserInfoRspHolder() {
	}

	public GetUserInfoRspHolder(GetUserInfoRsp value) {
		this.value = value;
	}
}
