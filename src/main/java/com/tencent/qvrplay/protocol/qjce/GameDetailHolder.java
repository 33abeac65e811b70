/*
 * Wraps one GameDetail reference, so code holding the wrapper can read or replace the object it
 * carries.
 */
package com.tencent.qvrplay.protocol.qjce;

/**
 * Holder for {@link GameDetail}.
 */
public final class GameDetailHolder {
	public GameDetailHolder() {

	}

	public GameDetail gameDetail;

	public GameDetailHolder(GameDetail gameDetail) {
		this.gameDetail = gameDetail;
	}
}
