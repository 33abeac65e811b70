/*
 * Mutable box through which a GetPlayRecordReq can be passed by reference.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetPlayRecordReqHolder {
	public GetPlayRecordReq req;

	public GetPlayRecordReqHolder() {
	}

	public GetPlayRecordReqHolder(GetPlayRecordReq req) {
		this.req = req;
	}
}
