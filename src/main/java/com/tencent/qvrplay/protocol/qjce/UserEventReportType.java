/*
 * Enum-style set of eight user event kinds covering plays, likes, downloads, shares and
 * scenic-spot views, each instance pairing an int code from 0 to 7 with its constant name. The
 * private constructor stores every instance in a static array at its index, and the two convert
 * methods scan that array to map a code or name back to the shared instance.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

/**
 * 用户事件类型
 *
 */
public final class UserEventReportType implements Serializable {
    /**
     * 视频播放
     */
    public static final int _USR_EVENT_REPORT_TYPE_VIDEO_PLAY = 0;

    /**
     * 视频顶
     */
    public static final int _USR_EVENT_REPORT_TYPE_VIDEO_LIKE = 1;

    /**
     * 游戏下载
     */
    public static final int _USR_EVENT_REPORT_TYPE_GAME_DOWNLOAD = 2;

    /**
     * 视频下载
     */
    public static final int _USR_EVENT_REPORT_TYPE_VIDEO_DOWNLOAD = 3;

    /**
     * 视频分享
     */
    public static final int _USR_EVENT_REPORT_TYPE_VIDEO_SHARE = 4;

    /**
     * 游戏分享
     */
    public static final int _USR_EVENT_REPORT_TYPE_GAME_SHARE = 5;

    /**
     * 景区顶
     */
    public static final int _USR_EVENT_REPORT_TYPE_SCENERY_SPOT_LIKE = 6;

    /**
     * 点击景区查看
     */
    public static final int _USR_EVENT_REPORT_TYPE_SCENERY_SPOT_VIEW = 7;

    public int value() {
        return __value;
    }

    @Override
    public String toString() {
        return __T;
    }

    /**
     * Scans at most eight slots: convert(5) stops at slot 5 and returns
     * USR_EVENT_REPORT_TYPE_GAME_SHARE, while convert(8) matches nothing and returns null, or
     * fails the assert when assertions are enabled.
     */
    public static UserEventReportType convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert (false);
        return null;
    }

    /**
     * Needs the exact constant name, case included, since it uses equals; a null argument matches
     * nothing because String.equals returns false for null.
     */
    public static UserEventReportType convert(String str) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].toString().equals(str)) {
                return __values[i];
            }
        }
        assert (false);
        return null;
    }

    /**
     * The index picks the array slot and the value is the wire code; every constant passes the
     * same number for both, so slot i holds code i.
     */
    private UserEventReportType(int index, int value, String str) {
        __T = str;
        __value = value;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
    /**
     * Declared before the constants so it is allocated when they register; adding a ninth event
     * needs length 9, or class initialisation fails with an index error.
     */
    private static UserEventReportType[] __values = new UserEventReportType[8];

    /**
     * 视频播放
     */
    public static final UserEventReportType USR_EVENT_REPORT_TYPE_VIDEO_PLAY = new UserEventReportType(_USR_EVENT_REPORT_TYPE_VIDEO_PLAY, 0, "USR_EVENT_REPORT_TYPE_VIDEO_PLAY");

    /**
     * 视频顶
     */
    public static final UserEventReportType USR_EVENT_REPORT_TYPE_VIDEO_LIKE = new UserEventReportType(_USR_EVENT_REPORT_TYPE_VIDEO_LIKE, 1, "USR_EVENT_REPORT_TYPE_VIDEO_LIKE");

    /**
     * 游戏下载
     */
    public static final UserEventReportType USR_EVENT_REPORT_TYPE_GAME_DOWNLOAD = new UserEventReportType(_USR_EVENT_REPORT_TYPE_GAME_DOWNLOAD, 2, "USR_EVENT_REPORT_TYPE_GAME_DOWNLOAD");

    /**
     * 视频下载
     */
    public static final UserEventReportType USR_EVENT_REPORT_TYPE_VIDEO_DOWNLOAD = new UserEventReportType(_USR_EVENT_REPORT_TYPE_VIDEO_DOWNLOAD, 3, "USR_EVENT_REPORT_TYPE_VIDEO_DOWNLOAD");

    /**
     * 视频分享
     */
    public static final UserEventReportType USR_EVENT_REPORT_TYPE_VIDEO_SHARE = new UserEventReportType(_USR_EVENT_REPORT_TYPE_VIDEO_SHARE, 4, "USR_EVENT_REPORT_TYPE_VIDEO_SHARE");

    /**
     * 游戏分享
     */
    public static final UserEventReportType USR_EVENT_REPORT_TYPE_GAME_SHARE = new UserEventReportType(_USR_EVENT_REPORT_TYPE_GAME_SHARE, 5, "USR_EVENT_REPORT_TYPE_GAME_SHARE");

    /**
     * 景区顶
     */
    public static final UserEventReportType USR_EVENT_REPORT_TYPE_SCENERY_SPOT_LIKE = new UserEventReportType(_USR_EVENT_REPORT_TYPE_SCENERY_SPOT_LIKE, 6, "USR_EVENT_REPORT_TYPE_SCENERY_SPOT_LIKE");

    /**
     * 点击景区查看
     */
    public static final UserEventReportType USR_EVENT_REPORT_TYPE_SCENERY_SPOT_VIEW = new UserEventReportType(_USR_EVENT_REPORT_TYPE_SCENERY_SPOT_VIEW, 7, "USR_EVENT_REPORT_TYPE_SCENERY_SPOT_VIEW");

}
