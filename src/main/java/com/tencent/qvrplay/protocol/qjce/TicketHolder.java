/*
 * Wraps one public Ticket reference that callers can read or replace; the no-argument constructor
 * leaves it null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class TicketHolder {

	public TicketHolder() {
	}

	public TicketHolder(Ticket value) {
		this.value = value;
	}

	public Ticket value;

}
