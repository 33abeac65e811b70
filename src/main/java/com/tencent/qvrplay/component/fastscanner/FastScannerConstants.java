package com.tencent.qvrplay.component.fastscanner;

/**
 * 所有常量
 */
public class FastScannerConstants {
    /**
     * 开关，默认关闭
     */
    public static boolean enabled = false;

}
