/*
 * Wraps one publicly settable EmptyRsp reference, null until assigned.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class EmptyRspHolder {

	public EmptyRsp value;

	public EmptyRspHolder() {
	}

	public EmptyRspHolder(EmptyRsp value) {
		this.value = value;
	}
}
