/*
 * Enum-like small/large cover choice with two singleton instances. Each holds an int value and its
 * name and is stored in a static table. The two convert overloads search that table linearly, by
 * value or by exact name, and return the matching instance.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

/**
 * 视频大小封面类型
 * 
 */
public final class VideoPreviewPicShow implements Serializable {
	// 小封面
	public static final int _VIDEO_PREVIEWPIC_SHOW_SMALL = 0;
	// 大封面
	public static final int _VIDEO_PREVIEWPIC_SHOW_LARGE = 1;
	private static VideoPreviewPicShow[] values = new VideoPreviewPicShow[2];
	public static final VideoPreviewPicShow VIDEO_PREVIEWPIC_SHOW_SMALL = new VideoPreviewPicShow(_VIDEO_PREVIEWPIC_SHOW_SMALL, 0, "VIDEO_PREVIEWPIC_SHOW_SMALL");
	public static final VideoPreviewPicShow VIDEO_PREVIEWPIC_SHOW_LARGE = new VideoPreviewPicShow(_VIDEO_PREVIEWPIC_SHOW_LARGE, 1, "VIDEO_PREVIEWPIC_SHOW_LARGE");
	private String name = new String();

	/**
	 * convert(1) returns VIDEO_PREVIEWPIC_SHOW_LARGE; the search assumes every slot was filled
	 * during class initialization.
	 */
	public static VideoPreviewPicShow convert(int __value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].value() == __value)
				return values[i];
		}
		assert (false);
		return null;
	}

	/**
	 * The name must match toString() exactly, e.g. "VIDEO_PREVIEWPIC_SHOW_SMALL"; matching is
	 * case-sensitive.
	 */
	public static VideoPreviewPicShow convert(String __name) {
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

	/**
	 * index picks the table slot and _value is the int value; both are equal for the current
	 * constants.
	 */
	private VideoPreviewPicShow(int index, int _value, String name) {
		this.name = name;
		this.value = _value;
		values[index] = this;
	}
}
