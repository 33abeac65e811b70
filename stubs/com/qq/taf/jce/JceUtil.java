/*
 * Stand-in for the JCE runtime's helpers (com.qq.taf.jce), written from its callers: the field
 * equality that the structs' equals() use.
 */
package com.qq.taf.jce;

public final class JceUtil {

    private JceUtil() {
    }

    public static boolean equals(Object x, Object y) {
        return x == null ? y == null : x.equals(y);
    }
}
