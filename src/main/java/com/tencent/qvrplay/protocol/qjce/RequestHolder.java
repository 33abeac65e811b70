/*
 * Public mutable box for one Request, set at construction or later.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class RequestHolder{
	public Request value;

	public RequestHolder() {		
	}

	public RequestHolder(Request value) {
		this.value=value;
	}
}
