package com.tencent.qbvr.engine.node;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Flat video screen of the given size: both eyes see the whole frame (QBVRVideoView3D shows one
 * half of it to each eye).
 */
public class QBVRVideoView extends QBVRVideoView3D {
    public QBVRVideoView(float width, float height) {
        super(width, height);
    }

    @Override
    protected void invalidateAlpha() {
        float[] coords = {0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0};
        texCoordBuffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(coords).position(0);
        altTexCoordBuffer = texCoordBuffer;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
