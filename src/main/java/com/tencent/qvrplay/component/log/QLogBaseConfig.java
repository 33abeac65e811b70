/*
 * Settings QLogImpl reads: a package name and a numeric log level.
 */
package com.tencent.qvrplay.component.log;

public abstract class QLogBaseConfig {
    protected QLogBaseConfig() {
    }

    public abstract String getPackageName();

    public abstract int getLogLevel();
}
