/*
 * Enum-like brand type with two singleton instances. Each pairs an int value with its constant
 * name and registers itself in a static table, which both convert methods scan to map an int or a
 * name back to its instance.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

/**
 * 视频品牌类型
 * 
 */
public final class VideoBrandType implements Serializable {
	// 普通类型
	public static final int _VIDEO_BRAND_TYPE_NORMAL = 0;
	// OM类型
	public static final int _VIDEO_BRAND_TYPE_OM = 1;
	/**
	 * Must stay above the constants: static initializers run in textual order and each constructor
	 * writes into this array. Its size must equal the constant count.
	 */
	private static VideoBrandType[] values = new VideoBrandType[2];
	public static final VideoBrandType VIDEO_BRAND_TYPE_NORMAL = new VideoBrandType(_VIDEO_BRAND_TYPE_NORMAL, 0, "VIDEO_BRAND_TYPE_NORMAL");
	public static final VideoBrandType VIDEO_BRAND_TYPE_OM = new VideoBrandType(_VIDEO_BRAND_TYPE_OM, 1, "VIDEO_BRAND_TYPE_OM");
	private String name = new String();

	public static VideoBrandType convert(int __value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].value() == __value)
				return values[i];
		}
		// Unknown input, e.g. convert(5), fails here only when assertions are enabled; otherwise
		// null is returned.
		assert (false);
		return null;
	}

	public static VideoBrandType convert(String __name) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].toString().equals(__name))
				return values[i];
		}
		assert (false);
		return null;
	}

	private int value = 0;

	public int value() {
		return value;
	}

	public String toString() {
		return name;
	}

	private VideoBrandType(int index, int _value, String name) {
		this.name = name;
		this.value = _value;
		values[index] = this;
	}
}
