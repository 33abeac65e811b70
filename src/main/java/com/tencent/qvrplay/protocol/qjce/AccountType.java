/*
 * Emulates an enum for account kinds. Each constant registers itself in a static table, and the
 * two convert methods scan that table to map an int code or a name back to the shared instance.
 */
package com.tencent.qvrplay.protocol.qjce;

import java.io.Serializable;

public final class AccountType implements Serializable
{
    public static final int _ACCOUNT_UNKNOWN = 0;
    public static final int _ACCOUNT_QQ = 1;
    public static final int _ACCOUNT_WECHAT = 2;
    private String __T = new String();
    private int __value;
    /**
     * Static fields initialize in textual order, so this table must be declared before the
     * constants below; otherwise their constructors would write into a null array.
     */
    private static AccountType[] __values = new AccountType[3];

    public static final AccountType ACCOUNT_UNKNOWN = new AccountType(0,_ACCOUNT_UNKNOWN,"ACCOUNT_UNKNOWN");
    public static final AccountType ACCOUNT_QQ = new AccountType(1,_ACCOUNT_QQ,"ACCOUNT_QQ");
    public static final AccountType ACCOUNT_WECHAT = new AccountType(2,_ACCOUNT_WECHAT,"ACCOUNT_WECHAT");

    public String toString()
    {
        return __T;
    }

    public static AccountType convert(int value)
    {
        int i;
        for (i = 0; i < __values.length; i++)
        {
            if (__values[i].value() == value)
            {
                return __values[i];
            }
        }
        // Reached only when nothing matches; with assertions off the method then returns null, so
        // convert(7) gives null.
        assert false;
        return null;
    }

    public static AccountType convert(String value)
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

    private AccountType(int index, int value, String str) {
        __T = str;
        __value = value;
        __values[index] = this;
    }


}
