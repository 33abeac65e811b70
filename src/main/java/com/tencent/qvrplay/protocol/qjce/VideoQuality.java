/*
 * Enum-style set of six video quality levels, each pairing a wire int with its constant name. The
 * constructor registers each instance in a static array, so convert can map an int or a name back
 * to the shared instance.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

public final class VideoQuality implements Serializable {
    public static final int _VIDEO_QUA_SMOOTH = 0;
    public static final int _VIDEO_QUA_STD = 1;
    public static final int _VIDEO_QUA_HD = 2;
    public static final int _VIDEO_QUA_FULLHD = 3;
    public static final int _VIDEO_QUA_BD = 4;
    public static final int _VIDEO_QUA_4K = 5;

    // Must be initialized before the instances below, whose constructor registers them here.
    private static VideoQuality[] __values = new VideoQuality[6];

    public static final VideoQuality VIDEO_QUA_SMOOTH = new VideoQuality(0, _VIDEO_QUA_SMOOTH, "VIDEO_QUA_SMOOTH");
    public static final VideoQuality VIDEO_QUA_STD = new VideoQuality(1, _VIDEO_QUA_STD, "VIDEO_QUA_STD");
    public static final VideoQuality VIDEO_QUA_HD = new VideoQuality(2, _VIDEO_QUA_HD, "VIDEO_QUA_HD");
    public static final VideoQuality VIDEO_QUA_FULLHD = new VideoQuality(3, _VIDEO_QUA_FULLHD, "VIDEO_QUA_FULLHD");
    public static final VideoQuality VIDEO_QUA_BD = new VideoQuality(4, _VIDEO_QUA_BD, "VIDEO_QUA_BD");
    public static final VideoQuality VIDEO_QUA_4K = new VideoQuality(5, _VIDEO_QUA_4K, "VIDEO_QUA_4K");

    public int value() {
        return __value;
    }

    /**
     * Scans in array order and returns the first instance whose value matches; since index equals
     * value here, convert(3) yields VIDEO_QUA_FULLHD. An unknown value throws AssertionError when
     * assertions are enabled and otherwise returns null.
     */
    public static VideoQuality convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert (false);
        return null;
    }

    /**
     * Matches the exact, case-sensitive constant name from toString, for example "VIDEO_QUA_HD";
     * an unmatched or null name falls to the same assert-or-null path.
     */
    public static VideoQuality convert(String str) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].toString().equals(str)) {
                return __values[i];
            }
        }
        assert (false);
        return null;
    }

    public String toString() {
        return __T;
    }

    private VideoQuality(int index, int value, String str) {
        __T = str;
        __value = value;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
