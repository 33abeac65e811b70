/*
 * onPrepare lays a latitude-longitude grid over a sphere of the given radius: linear u and v
 * across the grid map an image onto it equirectangularly. It builds positions, texture coordinates
 * and triangle indices on the CPU and uploads each into its own static GL buffer, and drawing
 * reads only from those buffers. A bitmap passed to setBitmap becomes a GL texture on the next
 * visible draw. onRelease deletes the buffers, the texture and, if allowed, a pending bitmap.
 * drawCommon combines the look and view matrices before handing off to the node's draw call with
 * an identity world matrix.
 */
package com.tencent.qbvr.engine.node;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.draw.QBVRCommonDrawer;
import com.tencent.qbvr.engine.draw.QBVRDrawer;
import com.tencent.qbvr.engine.util.QBVRProgram;
import com.tencent.qbvr.engine.util.QBVRProgramManager;
import com.tencent.qbvr.engine.util.QBVRUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Textured sphere built from GPU buffers, shown only while sphereVisible is true. Its bitmap is
 * uploaded lazily during drawing.
 */
public class QBVRWorld extends QBVRNode {
    /**
     * Pending image that is set to null once uploaded, so a non-null value means an upload is
     * still due.
     */
    private Bitmap bitmap;
    private FloatBuffer texCoordBuffer = null;
    /**
     * GL names are kept in one-element arrays because the glGen calls write into an array; 0 means
     * not created.
     */
    private int[] texCoordVbo = new int[1];
    private int[] textureIds = new int[1];
    /**
     * The CPU copies are kept after upload, but drawing reads only from the VBOs.
     */
    private FloatBuffer vertexBuffer = null;
    private int[] vertexVbo = new int[1];
    private ShortBuffer indexBuffer = null;
    private int[] indexVbo = new int[1];
    /**
     * Number of shorts handed to glDrawElements.
     */
    private int indexCount = 0;
    private QBVRCommonDrawer drawer = null;
    /**
     * Scratch matrix reused on each call, so drawCommon allocates nothing per frame.
     */
    private QBVRMatrix.M4x4 lookViewMatrix = new QBVRMatrix.M4x4();
    /**
     * When true, the bitmap is recycled after upload or on release, so the caller must not use it
     * afterwards.
     */
    private boolean recycleBitmap = true;
    private float radius = 0.0f;

    private int latitudeSegments = 0;
    private int longitudeSegments = 0;
    private boolean sphereVisible = false;

    /**
     * latitudeSegments is the number of latitude bands and must be at least 1. Longitude always gets twice as
     * many bands. For the defaults (1000, 20) that is 21 * 41 = 861 vertices.
     */
    public QBVRWorld(float radius, int latitudeSegments) {
        this.radius = radius;
        this.longitudeSegments = latitudeSegments * 2;
        this.latitudeSegments = latitudeSegments;
    }

    public QBVRWorld() {
        this(1000.0f, 20);
    }

    /**
     * Only stores the bitmap; the upload happens later in onDraw on the GL thread and replaces any
     * earlier texture at that point.
     */
    public void setBitmap(Bitmap bitmap, boolean recycleBitmap) {
        this.bitmap = bitmap;
        this.recycleBitmap = recycleBitmap;
    }

    public void setSphereVisible(boolean sphereVisible) {
        this.sphereVisible = sphereVisible;
    }

    public void initContext(QBVRContext context) {
        attachContext(context);
    }

    public void releaseContext(QBVRContext context) {
        releaseAll(context);
    }


    /**
     * The drawer is created lazily because it needs the context's program manager. lookViewMatrix
     * ends up as lookMatrix * viewMatrix and is rebuilt from identity on every call.
     */
    public void drawCommon(QBVRContext context, QBVRMatrix.M4x4 lookMatrix, QBVRMatrix.M4x4 viewMatrix, float alpha, int layerOrder, float time) {
        if (this.drawer == null) {
            this.drawer = new QBVRCommonDrawer(context.getProgramManager());
        }
        QBVRMatrix.setIdentity(this.lookViewMatrix);
        QBVRMatrix.applyMultiplyLeft(this.lookViewMatrix, viewMatrix);
        QBVRMatrix.applyMultiplyLeft(this.lookViewMatrix, lookMatrix);
        // The world matrix is identity, so the sphere stays centred on the origin; the node's own
        // opacity is passed along with the caller's alpha.
        draw(context, this.drawer, this.lookViewMatrix, viewMatrix, QBVRMatrix.IDENTITY_4X4, alpha, this.opacity, layerOrder, time);
    }


    /**
     * Polar angle θ = π·lat/latitudeSegments runs from the top pole (y = radius) at lat 0 down to
     * the bottom pole, and φ = 2π·lon/longitudeSegments goes once around. Each vertex is (r sinθ
     * cosφ, r cosθ, r sinθ sinφ), with u = lon/longitudeSegments and v = lat/latitudeSegments. The
     * method needs a current GL context for the uploads.
     */
    protected void invalidateWorld() {
        float latStep = 1.0f / this.latitudeSegments;
        float lonStep = 1.0f / this.longitudeSegments;
        // Rows and columns include both ends. The last column repeats the first column's positions
        // with u = 1 instead of 0, so the texture closes at the seam without a triangle stretched
        // across the whole image.
        int totalVertices = (this.latitudeSegments + 1) * (this.longitudeSegments + 1);

        float[] vertices = new float[totalVertices * 3];
        float[] texCoords = new float[totalVertices * 2];
        // Indices are shorts drawn as GL_UNSIGNED_SHORT, so the vertex count must stay at or below
        // 65536. With longitude at twice latitude, that caps latitudeSegments at 180: 181 * 361 =
        // 65341, while 181 segments would give 182 * 363 = 66066.
        short[] indices = new short[totalVertices * 6];

        int vertexIndex = 0;
        int texIndex = 0;
        int indexCount = 0;

        for (short lat = 0; lat < latitudeSegments + 1; lat++) {
            for (short lon = 0; lon < longitudeSegments + 1; lon++) {
                vertices[vertexIndex++] = (float) (radius * Math.sin(3.1415927f * lat * latStep) * Math.cos(6.2831855f * lon * lonStep));
                vertices[vertexIndex++] = (float) (radius * Math.cos(3.1415927f * lat * latStep));
                vertices[vertexIndex++] = (float) (radius * Math.sin(3.1415927f * lat * latStep) * Math.sin(6.2831855f * lon * lonStep));
                texCoords[texIndex++] = lon * lonStep;
                texCoords[texIndex++] = lat * latStep;
            }
        }

        // Vertices per latitude row, used as the row stride when addressing the grid.
        int texCoordsPerLat = longitudeSegments + 1;
        for (short lat = 0; lat < latitudeSegments; lat++) {
            for (short lon = 0; lon < longitudeSegments; lon++) {
                // Each grid cell becomes two triangles sharing the edge between (lat + 1, lon) and
                // (lat, lon + 1). For lat 0, lon 0 with 41 vertices per row, the indices are 0,
                // 41, 1 and 41, 42, 1.
                indices[indexCount++] = (short) ((lat * texCoordsPerLat) + lon);
                indices[indexCount++] = (short) ((lat + 1) * texCoordsPerLat + lon);
                indices[indexCount++] = (short) ((lat * texCoordsPerLat) + (lon + 1));
                indices[indexCount++] = (short) ((lat + 1) * texCoordsPerLat + lon);
                indices[indexCount++] = (short) ((lat + 1) * texCoordsPerLat + (lon + 1));
                indices[indexCount++] = (short) ((lat * texCoordsPerLat) + (lon + 1));
            }
        }

        // Direct, native-order buffers, as glBufferData expects; byte sizes are 4 per float and 2
        // per short.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        this.vertexBuffer = vbb.asFloatBuffer();
        this.vertexBuffer.put(vertices);
        ((Buffer) this.vertexBuffer).position(0);

        ByteBuffer tbb = ByteBuffer.allocateDirect(texCoords.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = tbb.asFloatBuffer();
        this.texCoordBuffer.put(texCoords);
        ((Buffer) this.texCoordBuffer).position(0);

        ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        this.indexBuffer = ibb.asShortBuffer();
        this.indexBuffer.put(indices);
        ((Buffer) this.indexBuffer).position(0);
        this.indexCount = indices.length;

        ((Buffer) texCoordBuffer).position(0);
        ((Buffer) vertexBuffer).position(0);

        // Each array goes into its own static VBO. The target is unbound after each upload, so
        // later client-side attribute pointers, such as those QBVRVideoView3D passes, are not read
        // as offsets into these buffers.
        GLES20.glGenBuffers(1, vertexVbo, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexVbo[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.capacity() * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glGenBuffers(1, texCoordVbo, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordVbo[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, texCoordBuffer.capacity() * 4, texCoordBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glGenBuffers(1, indexVbo, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexVbo[0]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer.capacity() * 2, indexBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

    }

    /**
     * Runs on every visible draw but works only while a bitmap is pending. It replaces any earlier
     * texture, uploads the bitmap, optionally recycles it and drops the reference, so the next
     * call returns at once.
     */
    private void invalidateAlpha() {
        if (this.bitmap != null) {
            if (this.textureIds[0] != 0) {
                GLES20.glDeleteTextures(1, this.textureIds, 0);
            }
            this.textureIds[0] = QBVRUtil.createTextureFromBitmap(this.bitmap);
            if (this.recycleBitmap) {
                this.bitmap.recycle();
            }
            this.bitmap = null;
            // Clamping keeps linear filtering at the image edges, including the u = 0 and u = 1
            // seam, from sampling the opposite side of the image.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    @Override
    protected void onPrepare(QBVRContext context) {
        invalidateWorld();
    }

    @Override
    protected void onRelease(QBVRContext context) {
        // Each name is zeroed after deletion, so a repeated release does not delete the same GL
        // object twice.
        if (this.vertexVbo[0] != 0) {
            GLES20.glDeleteBuffers(1, this.vertexVbo, 0);
            this.vertexVbo[0] = 0;
        }
        if (this.texCoordVbo[0] != 0) {
            GLES20.glDeleteBuffers(1, this.texCoordVbo, 0);
            this.texCoordVbo[0] = 0;
        }
        if (this.indexVbo[0] != 0) {
            GLES20.glDeleteBuffers(1, this.indexVbo, 0);
            this.indexVbo[0] = 0;
        }
        if (this.textureIds[0] != 0) {
            GLES20.glDeleteTextures(1, this.textureIds, 0);
            this.textureIds[0] = 0;
        }
        // A bitmap still waiting for upload is recycled only when recycleBitmap is set. Otherwise
        // it stays pending and is uploaded on the next visible draw after onPrepare.
        if (this.bitmap != null && recycleBitmap) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    /**
     * The sphere is static, so there is no per-frame update.
     */
    @Override
    protected void onUpdate(QBVRContext context, float time) {
    }

    @Override
    protected void onDraw(QBVRContext context, QBVRDrawer drawer, QBVRMatrix.M4x4 lookMatrix, QBVRMatrix.M4x4 viewMatrix, QBVRMatrix.M4x4 worldMatrix, float alpha, float visibility, int layerOrder, float time) {
        // sphereVisible gates both the lazy texture upload and the draw.
        if (this.sphereVisible) {
            invalidateAlpha();

            // A zero texture name means no bitmap has been uploaded yet, so nothing is drawn.
            if (this.textureIds[0] != 0) {
                QBVRProgram program = context.getProgramManager().getProgram(QBVRProgramManager.TYPE_TEXTURE_ALPHA);
                program.use();

                // bind position buffer
                int positionLocation = program.getAttributeLocation("a_Position");
                // Each attribute pointer is recorded against the VBO bound at that moment, at
                // offset 0, so the buffer can be unbound right after.
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexVbo[0]);
                GLES20.glEnableVertexAttribArray(positionLocation);
                GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

                // bind uv buffer
                int texCoordLocation = program.getAttributeLocation("a_texCoord");
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.texCoordVbo[0]);
                GLES20.glEnableVertexAttribArray(texCoordLocation);
                GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

                GLES20.glUniformMatrix4fv(program.getUniformLocation("u_LookMat"), 1, false, lookMatrix.values, 0);
                GLES20.glUniformMatrix4fv(program.getUniformLocation("u_WorldMat"), 1, false, worldMatrix.values, 0);

                // rgba map.
                int samplerLocation = program.getUniformLocation("SamplerRGBA");
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
                GLES20.glUniform1i(samplerLocation, 0);

                // set alpha
                GLES20.glUniform1f(program.getUniformLocation("u_Alpha"), visibility);

                // draw shapes
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.indexVbo[0]);
                // The element buffer is bound only around this call and unbound afterwards,
                // matching the unbinding done at upload.
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            }
        }
    }
}
