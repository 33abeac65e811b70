/*
 * Object whose displayed texture a frame animation switches by texture id.
 */
package com.tencent.qbvr.engine.anim;

public interface QBVRFramableTarget extends QBVRTarget {
    void setFrame(int textureId);
}
