/*
 * Mutable wrapper whose public value field holds one GameRecommendBlock reference, or null.
 */
package com.tencent.qvrplay.protocol.qjce;

/**
 * Holder类
 * */
public final class GameRecommendBlockHolder {

	public GameRecommendBlockHolder() {
	}

	public GameRecommendBlockHolder(GameRecommendBlock value) {
		this.value = value;
	}

	public GameRecommendBlock value;

}
