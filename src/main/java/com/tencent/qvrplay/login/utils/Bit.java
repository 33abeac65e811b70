package com.tencent.qvrplay.login.utils;

/**
 * Flag tests on int bit sets.
 */
public class Bit {

    /**
     * True when every bit of flags is set in value.
     */
    public static boolean hasFlags(int value, int flags) {
        return (value & flags) == flags;
    }
}
