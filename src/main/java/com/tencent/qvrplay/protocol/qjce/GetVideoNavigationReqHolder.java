/*
 * Holds one GetVideoNavigationReq reference in a public field that either constructor or direct
 * assignment can set.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVideoNavigationReqHolder {
	public GetVideoNavigationReqHolder() {
	}

	public GetVideoNavigationReqHolder(GetVideoNavigationReq value) {
		this.navigationReq = value;
	}

	public GetVideoNavigationReq navigationReq;

}
