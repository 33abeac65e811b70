/*
 * Public mutable box for one Response, set at construction or later.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class ResponseHolder{
	public Response value;

	public ResponseHolder() {		
	}

	public ResponseHolder(Response value) {
		this.value=value;
	}
}
