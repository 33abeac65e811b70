/*
 * Box holding one VideoBrandInfo reference in a public, replaceable field that starts null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VideoBrandInfoHolder {
    public VideoBrandInfo value;

    public VideoBrandInfoHolder() {
    }

    public VideoBrandInfoHolder(VideoBrandInfo value) {
        this.value = value;
    }
}
