/*
 * Draws one shape immediately per call, reading positions and texture coordinates straight from
 * the caller's buffers and passing the world matrix and a single alpha as uniforms, so nothing is
 * cached between calls.
 */
package com.tencent.qbvr.engine.draw;

import android.opengl.GLES20;

import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.node.QBVRShape;
import com.tencent.qbvr.engine.util.QBVRProgram;
import com.tencent.qbvr.engine.util.QBVRProgramManager;

import java.nio.FloatBuffer;

public class QBVRCommonDrawer implements QBVRDrawer {
    private QBVRProgramManager programManager;

    public QBVRCommonDrawer(QBVRProgramManager manager) {
        this.programManager = null;

        programManager = manager;
    }

    @Override
    public boolean usesBatching() {
        return false;
    }

    @Override
    public void draw(QBVRShape shape, FloatBuffer verticeBuffer,
                     FloatBuffer texCoordBuffer, int vertexCount,
                     int textureId, int texWidth, int texHeight,
                     QBVRMatrix.M4x4 lookMatrix, QBVRMatrix.M4x4 worldMatrix,
                     float alpha) {
        QBVRProgram program = programManager.getProgram(QBVRProgramManager.TYPE_TEXTURE_ALPHA);
        program.use();

        int attrPos = program.getAttributeLocation("a_Position");
        GLES20.glEnableVertexAttribArray(attrPos);
        // These are client-side arrays, so GL reads from each buffer's current position and
        // callers pass buffers rewound to 0. No array buffer should be bound here, and the batch
        // cacher rebinds 0 after each upload.
        GLES20.glVertexAttribPointer(attrPos,3,GLES20.GL_FLOAT,false,0,verticeBuffer);

        int attrCoord = program.getAttributeLocation("a_texCoord");
        GLES20.glEnableVertexAttribArray(attrCoord);
        GLES20.glVertexAttribPointer(attrCoord,2,GLES20.GL_FLOAT,false,0,texCoordBuffer);

        int u_LookMat = program.getUniformLocation("u_LookMat");
        int u_WorldMat = program.getUniformLocation("u_WorldMat");
        GLES20.glUniformMatrix4fv(u_LookMat,1,false,lookMatrix.values,0);
        GLES20.glUniformMatrix4fv(u_WorldMat,1,false,worldMatrix.values,0);

        int samplerRGBA = program.getUniformLocation("SamplerRGBA");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,textureId);
        GLES20.glUniform1i(samplerRGBA,0);

        int u_Alpha = program.getUniformLocation("u_Alpha");
        GLES20.glUniform1f(u_Alpha,alpha);

        // vertexCount counts vertices, three per triangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES,0,vertexCount);
    }
}
