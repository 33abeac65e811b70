/*
 * Builds and draws a solid-colour sphere as a scene node. onInit generates a latitude/longitude
 * vertex grid and a triangle index list, copies both into direct buffers and uploads them into GL
 * buffer objects. onDraw binds those objects with the colour-alpha program and issues one indexed
 * draw, and onRelease deletes them. onInit therefore has to run with a current GL context before
 * any onDraw. The colour from setColor is read at every draw, so it can change between frames
 * without rebuilding geometry.
 */
package com.tencent.qbvr.extension.vrwidget;

import android.opengl.GLES20;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix.M4x4;
import com.tencent.qbvr.engine.draw.QBVRDrawer;
import com.tencent.qbvr.engine.node.QBVRNode;
import com.tencent.qbvr.engine.util.QBVRProgram;
import com.tencent.qbvr.engine.util.QBVRProgramManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import static android.opengl.GLES20.*;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

public class VRColorSphere extends QBVRNode {
    private float radius = 0f;
    private int slices = 0;
    private int stacks = 0;
    /**
     * Packed ARGB int, unpacked into the u_Color uniform on each draw.
     */
    private int color;

    private FloatBuffer vertexBuffer = null;
    /**
     * Holds the GL name of the vertex buffer; 0 means none or already released.
     */
    private int[] vboIds = new int[1];

    private ShortBuffer indexBuffer = null;
    private int[] iboIds = new int[1];
    /**
     * Number of indices handed to glDrawElements.
     */
    private int indexCount = 0;


    /**
     * Slices are twice the stacks, so both angular steps match. For example, stacks = 8 gives 16
     * slices, and each step is 22.5 degrees down and 22.5 degrees around.
     */
    public VRColorSphere(float radius, int stacks) {
        this.radius = radius;
        this.slices = stacks * 2;
        this.stacks = stacks;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    protected void onInit(QBVRContext context) {
        int i, j;
        // Fraction of a half turn per latitude row and of a full turn per longitude column.
        float dy = 1.0f / (float)(stacks);
        float dx = 1.0f / (float)(slices);

        // Grid of (stacks+1)*(slices+1) points: the rows include both poles, and the last column
        // repeats the first position.
        float[] vertices = new float[(stacks + 1) * (slices + 1) * 3];
        short[] indices = new short[(stacks + 1) * (slices + 1) * 6];

        int _index = 0;
        for (i = 0; i < stacks + 1; ++i) {
            for (j = 0; j < slices + 1; ++j) {
                // Spherical to Cartesian with y as the polar axis. Row 0 is the top pole (y =
                // radius) and row stacks is the bottom pole (y = -radius). x and z trace a circle
                // of radius r·sin of the polar angle.
                vertices[_index++] = (float) (radius * sin((float) Math.PI * i * dy) * cos(2 * (float) Math.PI * j * dx));
                vertices[_index++] = (float) (radius * cos((float) Math.PI * i * dy));
                vertices[_index++] = (float) (radius * sin((float) Math.PI * i * dy) * sin(2 * (float) Math.PI * j * dx));
            }
        }

        _index = 0;
        for (i = 0; i < stacks; ++i) {
            for (j = 0; j < slices; ++j) {
                // Two triangles per grid cell from its top-left, bottom-left and top-right, then
                // bottom-left, bottom-right and top-right corners, with a row stride of slices+1.
                // For slices = 16, cell (0,0) gives 0,17,1 and 17,18,1. Indices are drawn as
                // GL_UNSIGNED_SHORT, so the vertex count must stay within 65535: stacks = 180
                // gives 65341, while 181 gives 66066.
                indices[_index++] = (short) (i * (slices + 1) + j);
                indices[_index++] = (short) ((i + 1) * (slices + 1) + j);
                indices[_index++] = (short) (i * (slices + 1) + (j + 1));

                indices[_index++] = (short) ((i + 1) * (slices + 1) + j);
                indices[_index++] = (short) ((i + 1) * (slices + 1) + (j + 1));
                indices[_index++] = (short) (i * (slices + 1) + (j + 1));
            }
        }

        // Direct buffers in native byte order, because GL reads this memory directly. The position
        // is reset to 0 so glBufferData copies from the start.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);


        ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        indexBuffer = ibb.asShortBuffer();
        indexBuffer.put(indices);
        indexBuffer.position(0);

        indexCount = indices.length;


        // Bind vbo
        glGenBuffers(1, vboIds, 0);
        glBindBuffer(GL_ARRAY_BUFFER, vboIds[0]);
        // Byte size is 4 per float; the data is copied into GPU storage, so the client buffer is
        // not needed by draw.
        glBufferData(GL_ARRAY_BUFFER, vertexBuffer.capacity() * 4, vertexBuffer, GL_STATIC_DRAW);
        // Unbinding leaves no buffer bound for other nodes that draw from client arrays.
        glBindBuffer(GL_ARRAY_BUFFER, 0);


        // Bind ibo
        glGenBuffers(1, iboIds, 0);
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, iboIds[0]);
        glBufferData(GL_ELEMENT_ARRAY_BUFFER, indexBuffer.capacity() * 2, indexBuffer, GL_STATIC_DRAW);
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    @Override
    protected void onRelease(QBVRContext context) {
        // Delete VertexBuffer
        if (vboIds[0] != 0) {
            GLES20.glDeleteBuffers(1, vboIds, 0);
            // Zeroing the name makes a repeated release do nothing.
            vboIds[0] = 0;
        }
        // Delete IndexBuffer
        if (iboIds[0] != 0) {
            GLES20.glDeleteBuffers(1, iboIds, 0);
            iboIds[0] = 0;
        }
    }

    /**
     * Geometry and colour need no per-frame work.
     */
    @Override
    protected void onUpdate(QBVRContext context, float dtime) {

    }

    @Override
    protected void onDraw(QBVRContext context, QBVRDrawer drawer, M4x4 lookMatrix, M4x4 viewMatrix, M4x4 worldMatrix, float alpha, float visibility, int layerOrder, float time) {
        // Only the position attribute is fed to this program; colour comes from uniforms.
        QBVRProgram program = context.getProgramManager().getProgram(QBVRProgramManager.TYPE_COLOR_ALPHA);

        program.use();

        // Programs' properties
        int a_Position = program.getAttribLocation("a_Position");

        // Bind & transform vertex buffer data
        glBindBuffer(GL_ARRAY_BUFFER, vboIds[0]);
        glEnableVertexAttribArray(a_Position);
        // Stride 0 and offset 0 read tightly packed xyz floats from the bound VBO. The attribute
        // keeps that buffer after GL_ARRAY_BUFFER is unbound.
        glVertexAttribPointer(a_Position, 3, GL_FLOAT, false, 0, 0);
        glBindBuffer(GL_ARRAY_BUFFER, 0);

        glUniformMatrix4fv(program.getUniformLocation("u_LookMat"), 1, false, lookMatrix.values, 0);
        glUniformMatrix4fv(program.getUniformLocation("u_WorldMat"), 1, false, worldMatrix.values, 0);


        // Reorders ARGB into RGBA in the 0..1 range. For example, 0x80FF0000 gives (1, 0, 0,
        // 0.502).
        glUniform4f(program.getUniformLocation("u_Color"), (float)((color >> 16) & 0xFF) / 255, (float)((color >> 8) & 0xFF) / 255, (float)(color & 0xFF) / 255, (float)((color >> 24) & 0xFF) / 255);
        // visibility is passed as a separate alpha, next to the colour's own alpha channel.
        glUniform1f(program.getUniformLocation("u_Alpha"), visibility);

        // Bind & transform indexbuffer data
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, iboIds[0]);


        // Draw Triangle
        glDrawElements(GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, 0);

        // Unbind indexbuffer data
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);

    }
}
