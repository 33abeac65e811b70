/*
 * Emulates an enum with four int-valued constants named banner, topic, daily and section. The
 * private constructor builds each constant and records it in the static __values array at its
 * index. value() and toString() expose the int and the name. Both convert methods scan __values
 * linearly to map an int or a name back to its instance.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

/**
 * 枚举类
 * */
public final class GameRecommendBlockType implements Serializable {

	public static final int _GAME_RECBLK_TYPE_BANNER = 0;

	public static final int _GAME_RECBLK_TYPE_TOPIC = 1;

	public static final int _GAME_RECBLK_TYPE_DAILY = 2;

	public static final int _GAME_RECBLK_TYPE_SECTION = 3;

	// Must be initialized before the instances below register themselves in it
	private static GameRecommendBlockType[] __values = new GameRecommendBlockType[4];

	public static final GameRecommendBlockType GAME_RECBLK_TYPE_BANNER = new GameRecommendBlockType(
			0, _GAME_RECBLK_TYPE_BANNER, "GAME_RECBLK_TYPE_BANNER");

	public static final GameRecommendBlockType GAME_RECBLK_TYPE_TOPIC = new GameRecommendBlockType(
			1, _GAME_RECBLK_TYPE_TOPIC, "GAME_RECBLK_TYPE_TOPIC");

	public static final GameRecommendBlockType GAME_RECBLK_TYPE_DAILY = new GameRecommendBlockType(
			2, _GAME_RECBLK_TYPE_DAILY, "GAME_RECBLK_TYPE_DAILY");

	public static final GameRecommendBlockType GAME_RECBLK_TYPE_SECTION = new GameRecommendBlockType(
			3, _GAME_RECBLK_TYPE_SECTION, "GAME_RECBLK_TYPE_SECTION");

	public int value() {
		return __value;
	}

	public String toString() {
		return __T;
	}

	/**
	 * Returns the instance whose value matches. For an unknown value such as 4, it returns null
	 * with assertions disabled and throws AssertionError with them enabled.
	 */
	public static GameRecommendBlockType convert(int value) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].value() == value) {
				return __values[i];
			}
		}
		assert false;
		return null;
	}

	/**
	 * Matches against the stored name exactly. A null or unknown name matches nothing and ends as
	 * in convert(int).
	 */
	public static GameRecommendBlockType convert(String value) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].toString().equals(value)) {
				return __values[i];
			}
		}
		assert false;
		return null;
	}

	/**
	 * Index and value are passed separately, but all four constants use the same number for both,
	 * so __values[n].value() is n.
	 */
	private GameRecommendBlockType(int index, int value, String str) {
		__T = str;
		__value = value;
		__values[index] = this;
	}

	private String __T = new String();

	private int __value;
}
