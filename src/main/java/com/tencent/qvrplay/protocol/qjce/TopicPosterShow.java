/*
 * Enum-style pair of poster display forms, large and small, each an int code with its constant
 * name; the constructor registers instances in a static array that both convert methods search.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

/**
 * 专题海报的展示形式
 *
 */
public final class TopicPosterShow implements Serializable {
    /**
     * 大图
     */
    public static final int _TOPICPOSTER_SHOW_LARGE = 0;

    /**
     * 小图
     */
    public static final int _TOPICPOSTER_SHOW_SMALL = 1;

    public int value() {
        return __value;
    }

    @Override
    public String toString() {
        return __T;
    }

    public static TopicPosterShow convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert (false);
        return null;
    }

    /**
     * Matches by exact constant name, so "TOPICPOSTER_SHOW_SMALL" yields the instance with value
     * 1; any other string gives null, or an AssertionError when assertions are on.
     */
    public static TopicPosterShow convert(String str) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].toString().equals(str)) {
                return __values[i];
            }
        }
        assert (false);
        return null;
    }

    private TopicPosterShow(int index, int value, String str) {
        __T = str;
        __value = value;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
    /**
     * Must stay declared before the constants, which write into it during class initialisation;
     * its size must equal the constant count.
     */
    private static TopicPosterShow[] __values = new TopicPosterShow[2];

    public static final TopicPosterShow TOPICPOSTER_SHOW_LARGE = new TopicPosterShow(_TOPICPOSTER_SHOW_LARGE, 0, "TOPICPOSTER_SHOW_LARGE");

    public static final TopicPosterShow TOPICPOSTER_SHOW_SMALL = new TopicPosterShow(_TOPICPOSTER_SHOW_SMALL, 1, "TOPICPOSTER_SHOW_SMALL");

}
