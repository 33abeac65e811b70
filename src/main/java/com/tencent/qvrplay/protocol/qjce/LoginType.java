/*
 * Maps login kinds to wire integers with a fixed set of instances: each constructor call registers
 * its instance in __values, and both convert methods scan that table by number or by name.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

public final class LoginType implements Serializable {
    public static final int _LOGIN_TYPE_QQ = 2;
    public static final int _LOGIN_TYPE_WECHART = 1;
    /**
     * Declared before the instances so the array exists when their constructors store into it; the
     * array index differs from the wire value, so index 0 holds value 1 and index 1 holds value 2.
     */
    private static LoginType[] __values = new LoginType[2];
    public static final LoginType LOGIN_TYPE_WECHART = new LoginType(0, 1, "LOGIN_TYPE_WECHART");
    public static final LoginType LOGIN_TYPE_QQ = new LoginType(1, 2, "LOGIN_TYPE_QQ");
    private String __T = new String();
    private int __value;

    private LoginType(int index, int value, String T) {
        this.__T = T;
        this.__value = value;
        __values[index] = this;
    }

    public static LoginType convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        // With assertions off, an unknown value such as 3 falls through to a null result.
        assert false;
        return null;
    }

    public static LoginType convert(String T) {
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
