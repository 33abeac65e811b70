/*
 * Enum-style set of ticket kinds, each instance pairing an int code with its constant name. The
 * private constructor registers every instance in a static array at its index, and both convert
 * methods scan that array to return the shared instance.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

public final class TicketType implements Serializable {
    public static final int _TICKET_TYPE_NULL = 0;

    public static final int _TICKET_TYPE_QQ_WTLOGIN = 1;

    public static final int _TICKET_TYPE_WX_OAUTH2_CODE = 2;

    public static final int _TICKET_TYPE_WX_OAUTH2 = 3;

    private TicketType(int index, int value, String desc) {
        __T = desc;
        __value = value;
        __values[index] = this;
    }

    /**
     * Scans slots in order, so convert(2) checks slots 0, 1 and 2 and returns
     * TICKET_TYPE_WX_OAUTH2_CODE. An unknown code fails the assert only when assertions are
     * enabled; otherwise it yields null.
     */
    public static TicketType convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    public static TicketType convert(String desc) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].toString().equals(desc)) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    public int value() {
        return __value;
    }

    @Override
    public String toString() {
        return __T;
    }

    private String __T = new String();

    private int __value;

    /**
     * Declared above the constants so the array exists when their constructors fill it; a fifth
     * constant would need length 5.
     */
    private static TicketType[] __values = new TicketType[4];

    public static final TicketType TICKET_TYPE_NULL = new TicketType(
            _TICKET_TYPE_NULL, 0, "TICKET_TYPE_NULL");

    public static final TicketType TICKET_TYPE_QQ_WTLOGIN = new TicketType(
            _TICKET_TYPE_QQ_WTLOGIN, 1, "TICKET_TYPE_QQ_WTLOGIN");

    public static final TicketType TICKET_TYPE_WX_OAUTH2_CODE = new TicketType(
            _TICKET_TYPE_WX_OAUTH2_CODE, 2, "TICKET_TYPE_WX_OAUTH2_CODE");

    public static final TicketType TICKET_TYPE_WX_OAUTH2 = new TicketType(
            _TICKET_TYPE_WX_OAUTH2, 3, "TICKET_TYPE_WX_OAUTH2");

}
