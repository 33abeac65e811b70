/*
 * Public mutable box for one SSPicture, set at construction or later.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class SSPictureHolder{
	public SSPicture value;

	public SSPictureHolder() {		
	}

	public SSPictureHolder(SSPicture value) {
		this.value=value;
	}
}
