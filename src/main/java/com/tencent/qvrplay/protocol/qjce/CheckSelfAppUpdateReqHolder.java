/*
 * Mutable wrapper around one CheckSelfAppUpdateReq reference, which the no-argument constructor
 * leaves null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class CheckSelfAppUpdateReqHolder {
	public CheckSelfAppUpdateReq checkSelfAppUpdateReq;

	public CheckSelfAppUpdateReqHolder() {
	}

	public CheckSelfAppUpdateReqHolder(CheckSelfAppUpdateReq checkSelfAppUpdateReq) {
		this.checkSelfAppUpdateReq = checkSelfAppUpdateReq;
	}
}
