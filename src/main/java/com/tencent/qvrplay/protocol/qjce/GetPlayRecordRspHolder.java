/*
 * Mutable box through which a call can hand back a GetPlayRecordRsp.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetPlayRecordRspHolder {
	public GetPlayRecordRsp rsp;

	public GetPlayRecordRspHolder() {
	}

	public GetPlayRecordRspHolder(GetPlayRecordRsp rsp) {
		this.rsp = rsp;
	}
}
