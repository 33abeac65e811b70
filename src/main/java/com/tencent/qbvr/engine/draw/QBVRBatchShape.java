package com.tencent.qbvr.engine.draw;

import java.nio.FloatBuffer;

/**
 * Where one shape sits in a QBVRBatchCacher: its texture's place in the atlas, its range in the
 * shared vertex buffers, and its transformed vertices, texture coordinates and alphas.
 */
public class QBVRBatchShape {
    public int cacheX;
    public int cacheY;
    public int width;
    public int height;
    public int vertexOffset;
    public int vertexCount;
    public FloatBuffer vertices;
    public FloatBuffer texCoords;
    public FloatBuffer alphas;
}
