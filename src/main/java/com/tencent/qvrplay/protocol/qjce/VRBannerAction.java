/*
 * Enum-style pair of banner actions, opening a video or a video topic, each an int code with its
 * constant name, registered in a static array that the convert methods search.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

/**
 * Banner动作枚举
 *
 */
public final class VRBannerAction implements Serializable {
    /**
     * 打开视频
     */
    public static final int _VR_BACT_VIDEO = 0;

    /**
     * 打开视频专题
     */
    public static final int _VR_BACT_VIDEO_TOPIC = 1;

    public int value() {
        return __value;
    }

    @Override
    public String toString() {
        return __T;
    }

    /**
     * convert(1) returns VR_BACT_VIDEO_TOPIC after checking two slots; any other code yields null,
     * or an AssertionError when assertions are on.
     */
    public static VRBannerAction convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert (false);
        return null;
    }

    public static VRBannerAction convert(String str) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].toString().equals(str)) {
                return __values[i];
            }
        }
        assert (false);
        return null;
    }

    /**
     * Registers the instance in slot index as it is built.
     */
    private VRBannerAction(int index, int value, String str) {
        __T = str;
        __value = value;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
    /**
     * Allocated before the two constants fill it; its length must match their count.
     */
    private static VRBannerAction[] __values = new VRBannerAction[2];

    /**
     * 打开视频
     */
    public static final VRBannerAction VR_BACT_VIDEO = new VRBannerAction(_VR_BACT_VIDEO, 0, "VR_BACT_VIDEO");

    /**
     * 打开视频专题
     */
    public static final VRBannerAction VR_BACT_VIDEO_TOPIC = new VRBannerAction(_VR_BACT_VIDEO_TOPIC, 1, "VR_BACT_VIDEO_TOPIC");

}
