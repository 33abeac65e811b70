/*
 * Enum-style set of four recommendation block kinds, each pairing a wire int with its name.
 * Construction fills the static __values array, which the two convert methods search to return the
 * shared instance.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

public final class VideoRecommendBlockType implements Serializable {
    public static final int _VIDEO_RECBLK_TYPE_BANNER = 0;
    public static final int _VIDEO_RECBLK_TYPE_TOPIC = 1;
    public static final int _VIDEO_RECBLK_TYPE_DAILY = 2;
    public static final int _VIDEO_RECBLK_TYPE_SECTION = 3;

    // Must be initialized before the instances below, whose constructor registers them here.
    private static VideoRecommendBlockType[] __values = new VideoRecommendBlockType[4];

    public static final VideoRecommendBlockType VIDEO_RECBLK_TYPE_BANNER = new VideoRecommendBlockType(0, _VIDEO_RECBLK_TYPE_BANNER, "VIDEO_RECBLK_TYPE_BANNER");
    public static final VideoRecommendBlockType VIDEO_RECBLK_TYPE_TOPIC = new VideoRecommendBlockType(1, _VIDEO_RECBLK_TYPE_TOPIC, "VIDEO_RECBLK_TYPE_TOPIC");
    public static final VideoRecommendBlockType VIDEO_RECBLK_TYPE_DAILY = new VideoRecommendBlockType(2, _VIDEO_RECBLK_TYPE_DAILY, "VIDEO_RECBLK_TYPE_DAILY");
    public static final VideoRecommendBlockType VIDEO_RECBLK_TYPE_SECTION = new VideoRecommendBlockType(3, _VIDEO_RECBLK_TYPE_SECTION, "VIDEO_RECBLK_TYPE_SECTION");

    public int value() {
        return __value;
    }

    /**
     * Linear search by wire number; for example, convert(2) returns VIDEO_RECBLK_TYPE_DAILY. Any
     * value outside 0 to 3 hits the assert, which throws only with assertions enabled, and
     * otherwise returns null.
     */
    public static VideoRecommendBlockType convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value)
                return __values[i];
        }
        assert (false);
        return null;
    }

    /**
     * Looks up by the exact constant name returned by toString; an unmatched string takes the same
     * assert-or-null path.
     */
    public static VideoRecommendBlockType convert(String str) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].toString().equals(str))
                return __values[i];
        }
        assert (false);
        return null;
    }

    public String toString() {
        return __T;
    }

    /**
     * Stores the name and wire value, then registers this instance at slot index; for the four
     * constants here, index and value coincide.
     */
    private VideoRecommendBlockType(int index, int value, String str) {
        __T = str;
        __value = value;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
