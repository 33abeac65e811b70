/*
 * Mutable box for one GetSniffDomainRsp reference; value stays null unless supplied.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetSniffDomainRspHolder {
	public GetSniffDomainRsp value;

	public GetSniffDomainRspHolder() {
	}

	public GetSniffDomainRspHolder(GetSniffDomainRsp value) {
		this.value = value;
	}
}
