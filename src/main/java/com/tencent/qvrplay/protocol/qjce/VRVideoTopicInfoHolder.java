/*
 * Box holding one VRVideoTopicInfo reference in a public, replaceable field that starts null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRVideoTopicInfoHolder {
    public VRVideoTopicInfo value;

    public VRVideoTopicInfoHolder() {
    }

    public VRVideoTopicInfoHolder(VRVideoTopicInfo value) {
        this.value = value;
    }
}
