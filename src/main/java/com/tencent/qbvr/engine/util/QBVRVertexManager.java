/*
 * Keeps one GL vertex buffer per caller-chosen key, matched by equals and hashCode, so uploading
 * again for the same key replaces its VBO instead of leaking it. Calls need the GL context that
 * created the buffers.
 */
package com.tencent.qbvr.engine.util;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class QBVRVertexManager {

    private Map<Object, Integer> bufferIds = new HashMap<Object, Integer>();

    /**
     * Returns -1 when the key has no buffer, which callers can tell apart from any real id.
     */
    public int getBufferId(Object userData) {
        Integer id = bufferIds.get(userData);
        if (id != null) {
            return id;
        }

        return -1;
    }

    public int uploadBuffer(Object userData, FloatBuffer buffer) {
        int oldVboId = getBufferId(userData);
        if (oldVboId > 0) {
            GLES20.glDeleteBuffers(1, new int []{oldVboId}, 0);
        }

        // 生成、绑定VBO对象
        int []vboIds = new int[1];
        // The new VBO is sized at four bytes per float of the buffer's capacity, so 12 floats
        // upload 48 bytes, and the array-buffer binding is reset to 0 afterwards so later
        // attribute pointers are not read as offsets into it.
        GLES20.glGenBuffers(1, vboIds, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0]);

        // 上传顶点数据
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity() * 4, buffer, GLES20.GL_STATIC_DRAW);
        // 解绑
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // 保存
        bufferIds.put(userData, vboIds[0]);

        return vboIds[0];
    }

    public void deleteBuffer(Object userData) {
        Integer oldVboId = bufferIds.remove(userData);
        if (oldVboId != null) {
            GLES20.glDeleteBuffers(1, new int []{oldVboId}, 0);
        }
    }

    /**
     * Deletes every tracked VBO, then empties the map so later lookups return -1.
     */
    public void deleteAllBuffers() {
        Iterator<Object> iterator = bufferIds.keySet().iterator();
        while (iterator.hasNext()) {
            int oldVboId = bufferIds.get(iterator.next());
            GLES20.glDeleteBuffers(1, new int []{oldVboId}, 0);
        }

        bufferIds.clear();
    }

}
