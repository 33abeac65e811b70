/*
 * A mutable wrapper around one VRDevice reference, which may be null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRDeviceHolder {
	public VRDevice device;

	public VRDeviceHolder() {
	}

	public VRDeviceHolder(VRDevice device) {
		this.device = device;
	}
}
