/*
 * Mutable box for one GetVRManufacturerReq reference; value stays null unless supplied.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVRManufacturerReqHolder {
	public GetVRManufacturerReq value;

	public GetVRManufacturerReqHolder() {
	}

	public GetVRManufacturerReqHolder(GetVRManufacturerReq value) {
		this.value = value;
	}
}
