/*
 * Public mutable box for one RspHead, set at construction or later.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class RspHeadHolder{
	public RspHead value;

	public RspHeadHolder() {		
	}

	public RspHeadHolder(RspHead value) {
		this.value=value;
	}
}
