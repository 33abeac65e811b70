/*
 * Wraps one public Terminal reference that callers can read or replace; the no-argument
 * constructor leaves it null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class TerminalHolder {

	public TerminalHolder() {
	}

	public TerminalHolder(Terminal value) {
		this.value = value;
	}

	public Terminal value;

}
