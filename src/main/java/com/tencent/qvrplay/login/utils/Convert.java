package com.tencent.qvrplay.login.utils;

import java.nio.charset.Charset;

/**
 * Conversions of the byte fields that the QQ sign-in SDK hands out.
 */
public class Convert {

    /**
     * The first two bytes as a big-endian unsigned short; 0 when there are fewer.
     */
    public static int bytesToShort(byte[] bytes) {
        if (bytes == null || bytes.length < 2) {
            return 0;
        }
        return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
    }

    public static String bytesToUtf8(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, Charset.forName("UTF-8"));
    }
}
