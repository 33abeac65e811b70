/*
 * Enum-like type with five shared instances, each pairing a value from 1 to 5 with its name. The
 * private constructor registers each instance in __values at its index, and both convert methods
 * search that array.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

public final class CategoryType implements Serializable {
	public static final int _CATE_VIDEO = 1;

	public static final int _CATE_GAME = 2;

	public static final int _CATE_VIDEO_REC = 3;

	public static final int _CATE_GAME_REC = 4;

	public static final int _CATE_SCENERY_SPOT = 5;

	// Must be initialized before the instances below register themselves in it
	private static CategoryType[] __values = new CategoryType[5];

	public static final CategoryType CATE_VIDEO = new CategoryType(0, _CATE_VIDEO, "CATE_VIDEO");

	public static final CategoryType CATE_GAME = new CategoryType(1, _CATE_GAME, "CATE_GAME");

	public static final CategoryType CATE_VIDEO_REC = new CategoryType(2, _CATE_VIDEO_REC, "CATE_VIDEO_REC");

	public static final CategoryType CATE_GAME_REC = new CategoryType(3, _CATE_GAME_REC, "CATE_GAME_REC");

	public static final CategoryType CATE_SCENERY_SPOT = new CategoryType(4, _CATE_SCENERY_SPOT, "CATE_SCENERY_SPOT");

	public int value() {
		return __value;
	}

	/**
	 * Searches by value, not by array index. For example, convert(3) passes indexes 0 and 1 and
	 * returns CATE_VIDEO_REC at index 2. An unknown value fails the assert when assertions are on
	 * and returns null otherwise.
	 */
	public static CategoryType convert(int value) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].value() == value)
				return __values[i];
		}
		assert false;
		return null;
	}

	/**
	 * Matches against toString, which is the constant's name. A null or unknown name gives null
	 * when assertions are off.
	 */
	public static CategoryType convert(String name) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].toString().equals(name))
				return __values[i];
		}
		assert false;
		return null;
	}

	@Override
	public String toString() {
		return __T;
	}

	private CategoryType(int index, int value, String name) {
		__T = name;
		__value = value;
		__values[index] = this;
	}

	private String __T = new String();

	private int __value;
}
