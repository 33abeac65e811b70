/*
 * Holds build and runtime settings as mutable static fields that start with defaults.
 * ConfigHandler.parseConfig overwrites them one key at a time through setConfig, once for each
 * parsed line. logConfig writes the current values to the debug log, so calling it after parsing
 * shows the result of the configuration text.
 */
package com.tencent.qvrplay.config;

import android.util.Log;

public class WcsConfig {

    public static boolean enabled = false;
    public static int snFlag = 1;
    public static String version;
    public static String publishType;
    public static int versionDay = 0x40;
    public static int buildNumber = 0x100000;
    public static float lcFactor = 1.2f;
    public static int localeId = 0x100;
    public static int channel = 0xb4;
    public static int certification = 0x5a;
    public static final String signKey = "YOUR_SIGN_KEY";

    /**
     * Matches keys case-insensitively, apart from LC, and ignores unknown keys. For a numeric key
     * with an unparsable value, such as CHANNEL=abc, the NumberFormatException is swallowed and
     * the previous value stays. The two string settings are stored exactly as passed in.
     */
    public static void setConfig(String key, String value) {
        try {
            if ("BUILD_APP_SN_FLG".equalsIgnoreCase(key)) {
                snFlag = Integer.parseInt(value);
            } else if ("BUILD_APP_SN_VER".equalsIgnoreCase(key)) {
                version = value;
            } else if ("BUILD_APP_SN_PUBLISH_TYPE".equalsIgnoreCase(key)) {
                publishType = value;
            } else if ("BUILD_APP_VN_DAY".equalsIgnoreCase(key)) {
                versionDay = Integer.parseInt(value);
            } else if ("BUILD_APP_BN_BUILD_NO".equalsIgnoreCase(key)) {
                buildNumber = Integer.parseInt(value);
            } else if ("LC".equals(key)) {
                lcFactor = Float.parseFloat(value);
                // Factors below 1.0 fall back to the 1.2 default: LC=0.8 stores 1.2, while LC=1.0
                // stores 1.0.
                if (Float.compare(lcFactor, 1.0f) < 0) {
                    lcFactor = 1.2f;
                }
            } else if ("LCID".equalsIgnoreCase(key)) {
                localeId = Integer.parseInt(value);
            } else if ("CHANNEL".equalsIgnoreCase(key)) {
                channel = Integer.parseInt(value);
            } else if ("BUILD_APP_CERTIFICATION".equalsIgnoreCase(key)) {
                certification = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Logs the nine values that setConfig can change, one line each under the tag WcsConfig. An
     * unset version or publishType prints as "null".
     */
    public static void logConfig() {
        Log.d("WcsConfig", (new StringBuilder()).append("BUILD_APP_SN_FLG = ").append(snFlag).toString());
        Log.d("WcsConfig", (new StringBuilder()).append("BUILD_APP_SN_VER = ").append(version).toString());
        Log.d("WcsConfig", (new StringBuilder()).append("BUILD_APP_SN_PUBLISH_TYPE = ").append(publishType).toString());
        Log.d("WcsConfig", (new StringBuilder()).append("BUILD_APP_VN_DAY = ").append(versionDay).toString());
        Log.d("WcsConfig", (new StringBuilder()).append("BUILD_APP_BN_BUILD_NO = ").append(buildNumber).toString());
        Log.d("WcsConfig", (new StringBuilder()).append("LC = ").append(lcFactor).toString());
        Log.d("WcsConfig", (new StringBuilder()).append("LCID = ").append(localeId).toString());
        Log.d("WcsConfig", (new StringBuilder()).append("CHANNEL = ").append(channel).toString());
        Log.d("WcsConfig", (new StringBuilder()).append("BUILD_APP_CERTIFICATION = ").append(certification).toString());
    }
}
