package com.tencent.qvrplay.login.utils;

import android.os.Parcel;

/**
 * Byte arrays in parcels (a null array stays null) and emptiness tests.
 */
public class DataUtils {

    public static void writeByteArray(Parcel dest, byte[] bytes) {
        dest.writeByteArray(bytes);
    }

    public static byte[] readByteArray(Parcel in) {
        return in.createByteArray();
    }

    public static boolean isNotEmpty(byte[] bytes) {
        return bytes != null && bytes.length > 0;
    }
}
