/*
 * Builds request configurations through two static factories that differ only in the integer they
 * store in flags.
 */
package com.tencent.qvrplay.component.image;

public class RequestConfig {
     /**
      * Package-private; a config made with new instead of a factory keeps zero here.
      */
     int flags;

    public static RequestConfig createDefault() {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.flags = 59;
        return requestConfig;
    }

    public static RequestConfig createCompact() {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.flags = 37;
        return requestConfig;
    }
}
