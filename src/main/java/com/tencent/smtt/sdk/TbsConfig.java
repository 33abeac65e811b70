/*
 * Holds fixed constants for the SDK version name and two logging switches.
 */
package com.tencent.smtt.sdk;

public class TbsConfig {
    public final static String TBS_SDK_VERSIONNAME = "2.1.0.39";
    public final static boolean TBS_LOG=true;
    public final static boolean DEBUG_TBS_SDK =false;
}
