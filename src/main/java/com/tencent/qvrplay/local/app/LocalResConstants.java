/*
 * Shared string constants: resource type tags such as apk, download and directory, plus three
 * EXTRA_ keys for apk info, apk name and download time.
 */
package com.tencent.qvrplay.local.app;

public class LocalResConstants {


    public static final String TYPE_APK = "apk";
    public static final String TYPE_OTHER = "other";
    public static final String TYPE_DOWNLOAD = "download";
    public static final String TYPE_DIRECTORY = "directory";
    public static final String TYPE_UNKNOWN = "unknown";


    public static final String EXTRA_APK_INFO = "apkinfo";
    public static final String EXTRA_APK_NAME = "apkname";
    public static final String EXTRA_DOWNLOAD_TIME = "dtime";

}
