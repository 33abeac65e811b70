/*
 * Enum-like set of six banner action kinds. Each constructor registers its instance in a static
 * table, which convert scans by int code or by name to return the single shared instance.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

public final class BannerAction implements Serializable
{
    public static final int _BACT_WEBVIEW = 0;
    public static final int _BACT_VIDEO_DETAIL = 1;
    public static final int _BACT_GAME_DETAIL = 2;
    public static final int _BACT_VIDEO_TOPIC = 3;
    public static final int _BACT_GAME_TOPIC = 4;
    public static final int _BACT_VIDEO_BRAND = 5;
    private String __T = new String();
    private int __value;
    /**
     * The array length must equal the number of constants; a seventh constant at index 6 would
     * throw ArrayIndexOutOfBoundsException while the class initializes.
     */
    private static BannerAction[] __values = new BannerAction[6];
    public static final BannerAction BACT_WEBVIEW = new BannerAction(0,_BACT_WEBVIEW,"BACT_WEBVIEW");
    public static final BannerAction BACT_VIDEO_DETAIL = new BannerAction(1,_BACT_VIDEO_DETAIL,"BACT_VIDEO_DETAIL");
    public static final BannerAction BACT_GAME_DETAIL = new BannerAction(2,_BACT_GAME_DETAIL,"BACT_GAME_DETAIL");
    public static final BannerAction BACT_VIDEO_TOPIC = new BannerAction(3,_BACT_VIDEO_TOPIC,"BACT_VIDEO_TOPIC");
    public static final BannerAction BACT_GAME_TOPIC = new BannerAction(4,_BACT_GAME_TOPIC,"BACT_GAME_TOPIC");
    public static final BannerAction BACT_VIDEO_BRAND = new BannerAction(5,_BACT_VIDEO_BRAND,"BACT_VIDEO_BRAND");

    public String toString()
    {
        return __T;
    }

    /**
     * Linear scan over all six slots. Here each code equals its slot, so convert(3) returns
     * BACT_VIDEO_TOPIC on its fourth check, while convert(6) falls through to the assert.
     */
    public static BannerAction convert(int value)
    {
        int i;
        for (i = 0; i < __values.length; i++)
        {
            if (__values[i].value() == value)
            {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    public static BannerAction convert(String value)
    {
        int i;
        for (i = 0; i < __values.length; i++)
        {
            if (__values[i].toString().equals(value))
            {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    public int value()
    {
        return __value;
    }

    /**
     * Stores the name and code, then places this instance at its slot; this is how the lookup
     * table gets filled during static initialization.
     */
    private BannerAction(int index, int value, String str) {
        __T = str;
        __value = value;
        __values[index] = this;
    }


}
