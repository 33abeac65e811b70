/*
 * Names three history time spans with fixed wire values 0, 1 and 2; each constructor stores its
 * instance into __values at its index, and the convert methods search that table by number or by
 * name.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

public final class PlayRecordHistory implements Serializable {
    public static final int _E_PLAY_HISTORY_A_MONTH = 2;
    public static final int _E_PLAY_HISTORY_A_WEEK = 1;
    public static final int _E_PLAY_HISTORY_TODAY = 0;
    /**
     * Must be declared before the three instances so it exists when their constructors register;
     * here each index equals its wire value.
     */
    private static PlayRecordHistory[] __values = new PlayRecordHistory[3];
    public static final PlayRecordHistory E_PLAY_HISTORY_TODAY = new PlayRecordHistory(0, 0, "E_PLAY_HISTORY_TODAY");
    public static final PlayRecordHistory E_PLAY_HISTORY_A_WEEK = new PlayRecordHistory(1, 1, "E_PLAY_HISTORY_A_WEEK");
    public static final PlayRecordHistory E_PLAY_HISTORY_A_MONTH = new PlayRecordHistory(2, 2, "E_PLAY_HISTORY_A_MONTH");
    private String __T = new String();
    private int __value;

    private PlayRecordHistory(int index, int value, String T) {
        this.__T = T;
        this.__value = value;
        __values[index] = this;
    }

    public static PlayRecordHistory convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        // With assertions disabled, an unmatched value such as 5 returns null.
        assert false;
        return null;
    }

    public static PlayRecordHistory convert(String T) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].toString().equals(T)) {
                return __values[i];
            }
        }
        // A null or unknown name also ends here and yields null when assertions are off.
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
