/*
 * Wraps one public SearchContentRsp reference that callers can read or replace; the no-argument
 * constructor leaves it null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class SearchContentRspHolder {

	public SearchContentRspHolder() {
	}

	public SearchContentRspHolder(SearchContentRsp value) {
		this.value = value;
	}

	public SearchContentRsp value;

}
