/*
 * Holds one replaceable GameTopicInfo reference in a public field, which is null by default.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GameTopicInfoHolder {
    public GameTopicInfo value;

    public GameTopicInfoHolder() {
    }

    public GameTopicInfoHolder(GameTopicInfo value) {
        this.value = value;
    }
}
