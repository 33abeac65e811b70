/*
 * Renders one input texture through the engine's blur shader program into the filter's canvas, as
 * one stage of a filter chain. onInit builds, once, a width-by-height quad centred on the origin,
 * its texture coordinates and an orthographic matrix that maps the quad onto the full viewport.
 * onDraw then binds the buffers, the matrix, the image size, the blur radius and the input
 * texture, and draws the quad. The base class's draw runs onInit first and wraps onDraw in its
 * canvas begin and end.
 */
package com.tencent.qbvr.filter;

import android.opengl.GLES20;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.util.QBVRProgram;
import com.tencent.qbvr.engine.util.QBVRProgramManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class QBVRBlurFilter extends QBVRFilter {
    /**
     * Passed unchanged to the shader as a float uniform; this class never reads it.
     */
    private int blurRadius = 0;
    private int vertexCount = 0;
    private FloatBuffer vertexBuffer = null;
    private FloatBuffer texCoordBuffer = null;
    private QBVRMatrix.M4x4 lookMatrix = new QBVRMatrix.M4x4();

    public QBVRBlurFilter(int width, int height, int blurRadius) {
        super(width, height);
        this.blurRadius = blurRadius;
    }

    @Override
    public void onInit(QBVRContext context) {
        // Six vertices make two triangles sharing the diagonal, so GL_TRIANGLES needs no index
        // buffer.
        vertexCount = 6;
        // Each vertex takes three floats of four bytes each, so 6 * 3 * 4 = 72 bytes; texture
        // coordinates take 6 * 2 * 4 = 48 bytes.
        vertexBuffer = ByteBuffer.allocateDirect(vertexCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer = ByteBuffer.allocateDirect(vertexCount * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Half sizes use integer division before widening to float, so a 1280x720 filter gives
        // corners at x = ±640 and y = ±360.
        vertexBuffer.put(-width / 2);
        vertexBuffer.put(height / 2);
        vertexBuffer.put(0);

        vertexBuffer.put(-width / 2);
        vertexBuffer.put(-height / 2);
        vertexBuffer.put(0);

        vertexBuffer.put(width / 2);
        vertexBuffer.put(-height / 2);
        vertexBuffer.put(0);

        vertexBuffer.put(width / 2);
        vertexBuffer.put(-height / 2);
        vertexBuffer.put(0);

        vertexBuffer.put(width / 2);
        vertexBuffer.put(height / 2);
        vertexBuffer.put(0);

        vertexBuffer.put(-width / 2);
        vertexBuffer.put(height / 2);
        vertexBuffer.put(0);

        // Each pair matches the vertex in the same slot: top-left gets (0,1) and bottom-left gets
        // (0,0), so the texture maps upright over the whole quad.
        texCoordBuffer.put(0);
        texCoordBuffer.put(1);

        texCoordBuffer.put(0);
        texCoordBuffer.put(0);

        texCoordBuffer.put(1);
        texCoordBuffer.put(0);

        texCoordBuffer.put(1);
        texCoordBuffer.put(0);

        texCoordBuffer.put(1);
        texCoordBuffer.put(1);

        texCoordBuffer.put(0);
        texCoordBuffer.put(1);

        // Each put advanced the position, and glVertexAttribPointer reads from the current
        // position, so both buffers are rewound to the first vertex.
        vertexBuffer.position(0);
        texCoordBuffer.position(0);
        // The projection uses the same half-size bounds as the quad, so the quad fills clip space
        // exactly.
        QBVRMatrix.setOrtho(lookMatrix, -width / 2, width / 2, -height / 2, height / 2, 1, -1);
    }

    /**
     * This class creates no GL objects, and the base release already frees the canvas.
     */
    @Override
    public void onRelease(QBVRContext context) {

    }

    @Override
    public void onDraw(QBVRContext context, int texture) {
        // Clearing to an opaque colour first means any pixel the quad does not cover shows that
        // colour rather than stale canvas content.
        GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, width, height);

        QBVRProgram prog = context.getProgramManager().getProgram(QBVRProgramManager.TYPE_BLUR);
        prog.use();
        {
            int vertexHandle = prog.getAttributeLocation("a_Position");
            GLES20.glEnableVertexAttribArray(vertexHandle);
            GLES20.glVertexAttribPointer(vertexHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            int lookHandle = prog.getUniformLocation("u_LookMat");
            GLES20.glUniformMatrix4fv(lookHandle, 1, false, lookMatrix.values, 0);

            int inputHandle = prog.getAttributeLocation("a_texCoord");
            GLES20.glEnableVertexAttribArray(inputHandle);
            GLES20.glVertexAttribPointer(inputHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

            int imgWidthHandle = prog.getUniformLocation("u_ImgWidth");
            GLES20.glUniform1f(imgWidthHandle, width);

            int imgHeightHandle = prog.getUniformLocation("u_ImgHeight");
            GLES20.glUniform1f(imgHeightHandle, height);

            int radiusHandle = prog.getUniformLocation("u_BlurRadius");
            GLES20.glUniform1f(radiusHandle, blurRadius);

            int texHandle = prog.getUniformLocation("SamplerRGBA");
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // The sampler reads texture unit 0, the unit the input texture was just bound to.
            GLES20.glUniform1i(texHandle, 0);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
        }
    }
}
