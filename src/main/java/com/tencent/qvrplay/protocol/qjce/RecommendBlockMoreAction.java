/*
 * Lists ten kinds of action for a recommend block's more link, each with a wire value from 0 to 9.
 * Each private constructor registers its instance in __values, and convert(int) or convert(String)
 * finds an instance by linear scan over that table; value() and toString() give back the number
 * and name.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

public final class RecommendBlockMoreAction implements Serializable {
    /**
     * These compile-time constants hold the same numbers as the instances' wire values; each must
     * stay equal to value() of its matching instance.
     */
    public static final int _RBMA_GAME_CATE = 5;
    public static final int _RBMA_GAME_DETAIL = 3;
    public static final int _RBMA_GAME_TOPIC = 7;
    public static final int _RBMA_GAME_TOPIC_LIST = 9;
    public static final int _RBMA_NONE = 0;
    public static final int _RBMA_VIDEO_CATE = 4;
    public static final int _RBMA_VIDEO_DETAIL = 2;
    public static final int _RBMA_VIDEO_TOPIC = 6;
    public static final int _RBMA_VIDEO_TOPIC_LIST = 8;
    public static final int _RBMA_WEBVIEW = 1;
    /**
     * Sized for exactly ten entries and declared before the instances so their constructors can
     * store into it; adding an action means growing this array too, or the constructor throws on
     * the out-of-range index.
     */
    private static RecommendBlockMoreAction[] __values = new RecommendBlockMoreAction[10];
    public static final RecommendBlockMoreAction RBMA_NONE = new RecommendBlockMoreAction(0, 0, "RBMA_NONE");
    public static final RecommendBlockMoreAction RBMA_WEBVIEW = new RecommendBlockMoreAction(1, 1, "RBMA_WEBVIEW");
    public static final RecommendBlockMoreAction RBMA_VIDEO_DETAIL = new RecommendBlockMoreAction(2, 2, "RBMA_VIDEO_DETAIL");
    public static final RecommendBlockMoreAction RBMA_GAME_DETAIL = new RecommendBlockMoreAction(3, 3, "RBMA_GAME_DETAIL");
    public static final RecommendBlockMoreAction RBMA_VIDEO_CATE = new RecommendBlockMoreAction(4, 4, "RBMA_VIDEO_CATE");
    public static final RecommendBlockMoreAction RBMA_GAME_CATE = new RecommendBlockMoreAction(5, 5, "RBMA_GAME_CATE");
    public static final RecommendBlockMoreAction RBMA_VIDEO_TOPIC = new RecommendBlockMoreAction(6, 6, "RBMA_VIDEO_TOPIC");
    public static final RecommendBlockMoreAction RBMA_GAME_TOPIC = new RecommendBlockMoreAction(7, 7, "RBMA_GAME_TOPIC");
    public static final RecommendBlockMoreAction RBMA_VIDEO_TOPIC_LIST = new RecommendBlockMoreAction(8, 8, "RBMA_VIDEO_TOPIC_LIST");
    public static final RecommendBlockMoreAction RBMA_GAME_TOPIC_LIST = new RecommendBlockMoreAction(9, 9, "RBMA_GAME_TOPIC_LIST");
    private String __T = new String();
    private int __value;

    private RecommendBlockMoreAction(int index, int value, String T) {
        this.__T = T;
        this.__value = value;
        __values[index] = this;
    }

    public static RecommendBlockMoreAction convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            // Scans in index order: convert(7) checks entries 0 through 7 and returns
            // RBMA_GAME_TOPIC.
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    public static RecommendBlockMoreAction convert(String T) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].toString().equals(T)) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    public int value() {
        return this.__value;
    }

    @Override
    public String toString() {
        return this.__T;
    }
}
