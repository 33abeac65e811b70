/*
 * Fixed search settings: page size, item cap, timeout, initial delay and debounce interval.
 */
package com.tencent.qvrplay.utils;

public class SearchConstant {

    public static final int pageSize = 20;
    public static final int maxItems = 40;
    public static final int timeoutMs = 2000;
    public static final long initialDelayMs = 0;
    public static final long debounceMs = 200;
}
