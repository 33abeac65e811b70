package com.tencent.downloadsdk.utils;

import java.util.TimeZone;

public class TimeUtil {

    /**
     * The local calendar day of a time in milliseconds, counted from 1970-01-01: two times on the
     * same day give the same index, a later day a larger one.
     */
    public static int getDayIndex(long timeMillis) {
        return (int) ((timeMillis + TimeZone.getDefault().getOffset(timeMillis)) / (24L * 60 * 60 * 1000));
    }
}
