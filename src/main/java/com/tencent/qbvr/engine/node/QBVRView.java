/*
 * Base for flat rectangular shapes. onPrepare builds a six-vertex, two-triangle quad of width by
 * height, centred on the origin in the z = 0 plane, and then a texture-coordinate set spanning the
 * whole image. Both are native-order client-side float buffers built without GL calls and exposed
 * through getters to whatever draws the shape.
 */
package com.tencent.qbvr.engine.node;

import com.tencent.qbvr.engine.base.QBVRContext;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class QBVRView extends QBVRShape {
    protected float width = 0.0f;
    protected float height = 0.0f;
    protected FloatBuffer vertexBuffer = null;
    protected int vertexCount = 0;
    protected FloatBuffer texCoordBuffer = null;

    public QBVRView(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Corners lie at (±width/2, ±height/2); for example, width 2 and height 1 give x = ±1, y =
     * ±0.5. The triangles are top-left, bottom-left, bottom-right and bottom-right, top-right,
     * top-left, for 6 * 3 * 4 = 72 bytes.
     */
    protected void createVertexBuffer() {
        this.vertexCount = 6;
        this.vertexBuffer = ByteBuffer.allocateDirect(this.vertexCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer.put(-width / 2.0f);
        this.vertexBuffer.put(height / 2.0f);
        this.vertexBuffer.put(0.0f);
        this.vertexBuffer.put(-width / 2.0f);
        this.vertexBuffer.put(-height / 2.0f);
        this.vertexBuffer.put(0.0f);
        this.vertexBuffer.put(width / 2.0f);
        this.vertexBuffer.put(-height / 2.0f);
        this.vertexBuffer.put(0.0f);
        this.vertexBuffer.put(width / 2.0f);
        this.vertexBuffer.put(-height / 2.0f);
        this.vertexBuffer.put(0.0f);
        this.vertexBuffer.put(width / 2.0f);
        this.vertexBuffer.put(height / 2.0f);
        this.vertexBuffer.put(0.0f);
        this.vertexBuffer.put(-width / 2.0f);
        this.vertexBuffer.put(height / 2.0f);
        this.vertexBuffer.put(0.0f);
        ((Buffer) this.vertexBuffer).position(0);
    }

    /**
     * Holds one (u, v) pair per vertex in the quad's order, mapping the top-left corner to (0, 0)
     * and the bottom-right corner to (1, 1). The buffer is sized from vertexCount, so
     * createVertexBuffer must run first; otherwise the buffer has zero capacity and the first put
     * throws.
     */
    protected void createTexCoordBuffer() {
        this.texCoordBuffer = ByteBuffer.allocateDirect(this.vertexCount * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordBuffer.put(0.0f);
        this.texCoordBuffer.put(0.0f);
        this.texCoordBuffer.put(0.0f);
        this.texCoordBuffer.put(1.0f);
        this.texCoordBuffer.put(1.0f);
        this.texCoordBuffer.put(1.0f);
        this.texCoordBuffer.put(1.0f);
        this.texCoordBuffer.put(1.0f);
        this.texCoordBuffer.put(1.0f);
        this.texCoordBuffer.put(0.0f);
        this.texCoordBuffer.put(0.0f);
        this.texCoordBuffer.put(0.0f);
        ((Buffer) this.texCoordBuffer).position(0);
    }

    @Override
    protected void onPrepare(QBVRContext context) {
        createVertexBuffer();
        createTexCoordBuffer();
    }

    @Override
    public FloatBuffer getVertexBuffer() {
        return this.vertexBuffer;
    }

    @Override
    public int getVertexCount() {
        return this.vertexCount;
    }

    public FloatBuffer getTexCoordBuffer() {
        return this.texCoordBuffer;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }
}
