/*
 * Wraps one public TicketOAuth2Code reference that callers can read or replace; the no-argument
 * constructor leaves it null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class TicketOAuth2CodeHolder {

	public TicketOAuth2CodeHolder() {
	}

	public TicketOAuth2CodeHolder(TicketOAuth2Code value) {
		this.value = value;
	}

	public TicketOAuth2Code value;

}
