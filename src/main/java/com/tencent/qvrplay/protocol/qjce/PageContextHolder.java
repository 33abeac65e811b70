/*
 * Wraps one mutable PageContext reference, null unless given to the constructor.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class PageContextHolder {
    public PageContext value;

    public PageContextHolder() {
    }

    public PageContextHolder(PageContext value) {
        this.value = value;
    }
}
