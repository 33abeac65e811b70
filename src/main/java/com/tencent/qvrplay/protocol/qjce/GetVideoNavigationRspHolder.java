/*
 * Wraps a single GetVideoNavigationRsp reference so it can be assigned through the public
 * navigationRsp field.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVideoNavigationRspHolder {
	public GetVideoNavigationRspHolder() {
	}

	public GetVideoNavigationRspHolder(GetVideoNavigationRsp value) {
		this.navigationRsp = value;
	}

	public GetVideoNavigationRsp navigationRsp;

}
