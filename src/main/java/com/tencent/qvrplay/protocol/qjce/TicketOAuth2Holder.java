/*
 * Wraps one public TicketOAuth2 reference that callers can read or replace; the no-argument
 * constructor leaves it null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class TicketOAuth2Holder {

	public TicketOAuth2Holder() {
	}

	public TicketOAuth2Holder(TicketOAuth2 value) {
		this.value = value;
	}

	public TicketOAuth2 value;

}
