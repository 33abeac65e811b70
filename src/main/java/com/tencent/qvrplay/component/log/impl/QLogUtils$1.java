package com.tencent.qvrplay.component.log.impl;

/**
 * Empty ProcessHandler, since the interface declares no methods.
 */
final class QLogUtils$1 implements QLogUtils.ProcessHandler {
    QLogUtils$1() {
    }
}
