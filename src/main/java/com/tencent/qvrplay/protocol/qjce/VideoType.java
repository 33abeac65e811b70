/*
 * Defines five named video types as fixed instances, each of which registers itself in a static
 * array by index, and maps between these instances and their int values or names through convert.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

public final class VideoType implements Serializable
{
	public static final int _VIDEO_TYPE_NORMAL = 0;
	public static final int _VIDEO_TYPE_SNIFF = 1;
	public static final int _VIDEO_TYPE_EPISODE = 2;
	public static final int _VIDEO_TYPE_EPISODE_VIDEO = 3;
	public static final int _VIDEO_TYPE_Q_VIDEO = 4;
	
	// must be initialized before the instances below register themselves
	private static VideoType[] __values = new VideoType[5];
	
	public static final VideoType VIDEO_TYPE_NORMAL = new VideoType(_VIDEO_TYPE_NORMAL, 0, "VIDEO_TYPE_NORMAL");
	public static final VideoType VIDEO_TYPE_SNIFF = new VideoType(_VIDEO_TYPE_SNIFF, 1, "VIDEO_TYPE_SNIFF");
	public static final VideoType VIDEO_TYPE_EPISODE = new VideoType(_VIDEO_TYPE_EPISODE, 2, "VIDEO_TYPE_EPISODE");
	public static final VideoType VIDEO_TYPE_EPISODE_VIDEO = new VideoType(_VIDEO_TYPE_EPISODE_VIDEO, 3, "VIDEO_TYPE_EPISODE_VIDEO");
	public static final VideoType VIDEO_TYPE_Q_VIDEO = new VideoType(_VIDEO_TYPE_Q_VIDEO, 4, "VIDEO_TYPE_Q_VIDEO");
	
	public int value() {
		return __value;
	}
	/**
	 * Scans the registered instances in order; an unmatched value fails the assertion when
	 * assertions are enabled, and otherwise returns null.
	 */
	public static VideoType convert(int value) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].value() == value) {
				return __values[i];
			}
		}
		assert false;
		return null;
	}
	/**
	 * Matches on the exact name returned by toString, such as "VIDEO_TYPE_SNIFF"; a null or
	 * unknown name returns null when assertions are off.
	 */
	public static VideoType convert(String name) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].toString().equals(name)) {
				return __values[i];
			}
		}
		assert false;
		return null;
	}
	public String toString() {
		return this.__T;
	}
	/**
	 * index picks the array slot and value is what value() returns; all five constants pass the
	 * same number for both.
	 */
	private VideoType(int index, int value, String s) {
		this.__T = s;
		this.__value = value;
		__values[index] = this;
	}
	private String	__T = new String();
	private int		__value;
}
