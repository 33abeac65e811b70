/*
 * Enum-like set of three alignments whose codes (-1, 0, 1) differ from their table slots (0, 1,
 * 2); convert looks them up by code or by name.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

public final class Alignment implements Serializable
{
    public static final int _AlignTop = -1;
    public static final int _AlignCenter = 0;
    public static final int _AlignBottom = 1;
    private String __T = new String();
    private int __value;
    private static Alignment[] __values = new Alignment[3];
    public static final Alignment AlignTop = new Alignment(0,_AlignTop,"AlignTop");
    public static final Alignment AlignCenter = new Alignment(1,_AlignCenter,"AlignCenter");
    public static final Alignment AlignBottom = new Alignment(2,_AlignBottom,"AlignBottom");

    public String toString()
    {
        return __T;
    }

    /**
     * Matches on the code, not the slot: convert(-1) checks slot 0 first, finds AlignTop's value
     * -1 and returns AlignTop.
     */
    public static Alignment convert(int value)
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

    /**
     * The comparison is exact and case-sensitive; a null or unknown name matches nothing and
     * yields null once assertions are off.
     */
    public static Alignment convert(String value)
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

    private Alignment(int index, int value, String str) {
        __T = str;
        __value = value;
        __values[index] = this;
    }


}
