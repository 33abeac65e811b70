/*
 * Mutable box for one GetVRDevSourceKeyCodeReq reference, null until set by constructor or
 * assignment.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVRDevSourceKeyCodeReqHolder {
	public GetVRDevSourceKeyCodeReq value;

	public GetVRDevSourceKeyCodeReqHolder() {
	}

	public GetVRDevSourceKeyCodeReqHolder(GetVRDevSourceKeyCodeReq value) {
		this.value = value;
	}
}
