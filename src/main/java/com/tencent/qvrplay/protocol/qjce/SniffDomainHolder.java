/*
 * Wraps one public SniffDomain reference that callers can read or replace; the no-argument
 * constructor leaves it null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class SniffDomainHolder {

	public SniffDomainHolder() {
	}

	public SniffDomainHolder(SniffDomain value) {
		this.value = value;
	}

	public SniffDomain value;

}
