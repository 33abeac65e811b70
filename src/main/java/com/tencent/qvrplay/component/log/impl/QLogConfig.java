/*
 * Fixed settings for QLogImpl: level 1 passes its level checks, and the package name locates
 * BuildConfig.DEBUG.
 */
package com.tencent.qvrplay.component.log.impl;

import com.tencent.qvrplay.component.log.QLogBaseConfig;

public class QLogConfig extends QLogBaseConfig {
    @Override
    public String getPackageName() {
        return "com.tencent.qvrplay";
    }

    @Override
    public int getLogLevel() {
        return 1;
    }
}
