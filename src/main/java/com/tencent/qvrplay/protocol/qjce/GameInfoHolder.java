/*
 * Mutable wrapper whose public value field holds one GameInfo reference.
 */
package com.tencent.qvrplay.protocol.qjce;

/**
 * Holder类
 * */
public final class GameInfoHolder {

	public GameInfoHolder() {
	}

	public GameInfoHolder(GameInfo value) {
		this.value = value;
	}

	public GameInfo value;

}
