/*
 * Defines a closed set of three named constants, each pairing an int code with its name, plus
 * lookups from either form back to the constant.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

public final class VRVideoRecommendItemType implements Serializable {
    public static final int _VR_VIDEO_RECITEM_TYPE_BANNER = 0;
    public static final int _VR_VIDEO_RECITEM_TYPE_VIDEO = 1;
    public static final int _VR_VIDEO_RECITEM_TYPE_VIDEO_TOPIC = 2;
    /**
     * The private constructor fills this table at each constant's index during class loading, and
     * both convert methods search it.
     */
    private static VRVideoRecommendItemType[] __values;
    public static final VRVideoRecommendItemType VR_VIDEO_RECITEM_TYPE_BANNER;
    public static final VRVideoRecommendItemType VR_VIDEO_RECITEM_TYPE_VIDEO;
    public static final VRVideoRecommendItemType VR_VIDEO_RECITEM_TYPE_VIDEO_TOPIC;
    private String __T = new String();
    private int __value;

    public int value() {
        return this.__value;
    }

    /**
     * Scans the table linearly; for example, convert(2) returns VR_VIDEO_RECITEM_TYPE_VIDEO_TOPIC.
     * An unknown code raises AssertionError when assertions are enabled and otherwise returns
     * null.
     */
    public static VRVideoRecommendItemType convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    /**
     * Matches the exact, case-sensitive constant name returned by toString, and fails the same way
     * as the int version.
     */
    public static VRVideoRecommendItemType convert(String value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].toString().equals(value)) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    /**
     * index is the array slot and value is the code that value() returns; for all three constants
     * here the two are equal.
     */
    private VRVideoRecommendItemType(int index, int value, String s) {
        this.__T = s;
        this.__value = value;
        __values[index] = this;
    }

    public String toString() {
        return this.__T;
    }

    static {
        // the table must exist before the constructors register into it
        __values = new VRVideoRecommendItemType[3];
        VR_VIDEO_RECITEM_TYPE_BANNER = new VRVideoRecommendItemType(0, 0, "VR_VIDEO_RECITEM_TYPE_BANNER");
        VR_VIDEO_RECITEM_TYPE_VIDEO = new VRVideoRecommendItemType(1, 1, "VR_VIDEO_RECITEM_TYPE_VIDEO");
        VR_VIDEO_RECITEM_TYPE_VIDEO_TOPIC = new VRVideoRecommendItemType(2, 2, "VR_VIDEO_RECITEM_TYPE_VIDEO_TOPIC");
    }
}
