/*
 * Generates a sphere mesh on the CPU and draws it as indexed GL_TRIANGLES with OpenGL ES 2.0. The
 * constructor fills direct buffers with positions, texture coordinates and 16-bit indices, and
 * createBuffers can copy them into three GL buffer objects. The buffered flag then decides whether
 * the bind and draw methods read from those buffer objects or from the client-side buffers, so
 * draw works both before and after createBuffers. clearBuffers deletes the GL objects and returns
 * to the client-side path. GL calls need a current GL context on the calling thread.
 */
package com.tencent.qvrplay.component.panowidget.background;

import android.opengl.GLES20;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.panowidget.common.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BgSphereObject {
    private static final String logTag = BgSphereObject.class.getName();
    private static final int POSITION_COMPONENTS = 3;
    private static final int TEXCOORD_COMPONENTS = 2;
    private static final int FLOAT_BYTES = 4;
    private static final int SHORT_BYTES = 2;
    private static BgSphereObject instance;
    private int verticesBufferId;
    private int texCoordBufferId;
    private int indicesBufferId;
    private ShortBuffer indexBuffer;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private int indexCount;

    private boolean buffered;

    public static BgSphereObject getInstance() {
        if (instance == null) {
            // Shared sphere of radius 18 with 75 latitude bands and 150 longitude slices, giving
            // 76 * 151 = 11476 vertices.
            instance = new BgSphereObject(18f, 75, 150);
        }
        return instance;
    }

    public BgSphereObject() {
        this(18f, 75, 150);
    }

    private BgSphereObject(float radius, int latitudes, int longitudes)
    {
        float latInterval = 1 / (float) latitudes;
        float longInterval = 1 / (float) longitudes;
        // Each count is one more than the band count because the ends are duplicated: column lng =
        // longitudes repeats column 0's position but carries u = 1 instead of 0, and rings 0 and
        // latitudes sit on the poles.
        int numVertices = ( latitudes + 1 ) * ( longitudes + 1 );
        float vertices[] = new float[numVertices * 3];
        float[] texCoords = new float[numVertices * 2];
        short[] indices = new short[numVertices * 6];

        int i = 0;
        int j = 0;

        for ( short lat = 0; lat < latitudes + 1; lat++ ) {
            for ( short lng = 0; lng < longitudes + 1; lng++ ) {
                // theta = PI * lat / latitudes runs from the top pole to the bottom and phi = 2 *
                // PI * lng / longitudes goes once around, giving x = r sin theta sin phi, y = r
                // cos theta, z = r sin theta cos phi; lat = 0 yields (0, 18, 0) for every lng.
                vertices[i++] = (float) ( radius * Math.sin( (float) Math.PI * lat * latInterval ) * Math.sin( 2 * (float) Math.PI * lng * longInterval ) );
                vertices[i++] = (float) ( radius * Math.cos( (float) Math.PI * lat * latInterval ) );
                vertices[i++] = (float) ( radius * Math.sin( (float) Math.PI * lat * latInterval ) * Math.cos( 2 * (float) Math.PI * lng * longInterval ) );
                texCoords[j++] = ( lng * longInterval );
                texCoords[j++] = ( lat * latInterval );
            }
        }

        i = 0;

        for ( short lat = 0; lat < latitudes; lat++ ) {
            for ( short lng = 0; lng < longitudes; lng++ ) {
                // first is the vertex at (lat, lng) and second is the one directly below it on the
                // next ring, since each ring holds longitudes + 1 vertices; lat = 0, lng = 0 gives
                // 0 and 151, and the last quad (74, 149) reaches 11475, the final vertex, within
                // short range.
                int first = (lat * (longitudes + 1)) + lng;
                int second = first + longitudes + 1;

                indices[i++] = (short) first;
                indices[i++] = (short) second;
                indices[i++] = (short) (first + 1);

                indices[i++] = (short) (first + 1);
                indices[i++] = (short) second;
                indices[i++] = (short) (second + 1);
            }
        }


        // GL reads vertex data from native memory, so the arrays are copied into direct buffers in
        // native byte order; position(0) makes later GL calls start at the first element.
        ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * FLOAT_BYTES);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer result = bb.asFloatBuffer();
        result.put(vertices);
        result.position(0);
        vertexBuffer = result;

        bb = ByteBuffer.allocateDirect(texCoords.length * FLOAT_BYTES);
        bb.order(ByteOrder.nativeOrder());
        result = bb.asFloatBuffer();
        result.put(texCoords);
        result.position(0);
        texCoordBuffer = result;

        bb = ByteBuffer.allocateDirect(indices.length * SHORT_BYTES);
        bb.order(ByteOrder.nativeOrder());
        ShortBuffer bsb = bb.asShortBuffer();
        bsb.put(indices);
        bsb.position(0);
        indexBuffer = bsb;
        indexCount = indices.length;
    }

    /**
     * Uploads the three buffers once with GL_STATIC_DRAW, and a second call only logs. Returns
     * true once the data is buffered, whether by this call or an earlier one.
     */
    public boolean createBuffers() {
        if (buffered == false) {
            QLog.debug(logTag, "create BgSphereObject buffer");
          /*idBuffers*/

            final int[] buffer = new int[3];
            GLES20.glGenBuffers(3, buffer, 0);
            Utils.checkGlError("glGenBuffers");
            verticesBufferId = buffer[0];
            texCoordBufferId = buffer[1];
            indicesBufferId = buffer[2];

          /*create VerticesBuffers*/
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, verticesBufferId);
            Utils.checkGlError("glBindBuffer mVerticesBufferId");
            // Sizes are in bytes while capacity counts floats, so the default sphere's 34428
            // position floats take 137712 bytes.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.capacity() * FLOAT_BYTES, vertexBuffer, GLES20.GL_STATIC_DRAW);
            Utils.checkGlError("glBufferData mVerticesBuffer");

          /*create TextCoordBuffers*/
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordBufferId);
            Utils.checkGlError("glBindBuffer mTextureCoordinateBufferId");
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, texCoordBuffer.capacity() * FLOAT_BYTES, texCoordBuffer, GLES20.GL_STATIC_DRAW);
            Utils.checkGlError("glBufferData mTexCoordinateBuffer");

          /*create indicesBuffers*/
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indicesBufferId);
            Utils.checkGlError("glBindBuffer mIndicesBufferId");
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer.capacity() * SHORT_BYTES, indexBuffer, GLES20.GL_STATIC_DRAW);
            Utils.checkGlError("glBufferData mIndicesBuffer");

            buffered = true;
        }
        else {
            QLog.debug(logTag, "BgSphereObject already buffered");
        }
        return buffered;
    }

    /**
     * Deletes the GL buffers only if they exist, then falls back to client-side drawing; a later
     * createBuffers generates fresh ids.
     */
    public boolean clearBuffers() {
        QLog.debug(logTag, "clear BgSphereObject buffer");
        if (buffered == true) {
            int[] buffers = new int[]{verticesBufferId, texCoordBufferId, indicesBufferId};
            GLES20.glDeleteBuffers(3, buffers, 0);
        }
        buffered = false;

        return true;
    }

    public boolean isBuffered() {
        return buffered;
    }

    /**
     * With buffer objects the pointer is an offset into the bound GL_ARRAY_BUFFER (stride 12
     * bytes, offset 0); otherwise it points at the client-side FloatBuffer, and stride 0 means
     * tightly packed.
     */
    public void bindVertices(int vertexPositionHandle){
        if (buffered == true) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, verticesBufferId);
            GLES20.glVertexAttribPointer(
                    vertexPositionHandle,
                    POSITION_COMPONENTS,
                    GLES20.GL_FLOAT,
                    false,
                    POSITION_COMPONENTS * FLOAT_BYTES,
                    0);

            GLES20.glEnableVertexAttribArray(vertexPositionHandle);
            // Unbinding afterwards works because the attribute keeps the buffer it was pointed at,
            // and it stops later client-side pointer calls from being read as offsets.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
        else {
            GLES20.glVertexAttribPointer(
                    vertexPositionHandle,
                    POSITION_COMPONENTS,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    vertexBuffer);

            GLES20.glEnableVertexAttribArray(vertexPositionHandle);
        }
    }

    public void bindTexCoords(int texCoordHandle){
        if (buffered == true) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordBufferId);
            GLES20.glVertexAttribPointer(
                    texCoordHandle,
                    TEXCOORD_COMPONENTS,
                    GLES20.GL_FLOAT,
                    false,
                    TEXCOORD_COMPONENTS * FLOAT_BYTES,
                    0);

            GLES20.glEnableVertexAttribArray(texCoordHandle);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
        else {
            GLES20.glVertexAttribPointer(
                    texCoordHandle,
                    TEXCOORD_COMPONENTS,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    texCoordBuffer);

            GLES20.glEnableVertexAttribArray(texCoordHandle);
        }
    }

    /**
     * Texture coordinates and positions must be bound before glDrawElements; the element buffer is
     * unbound afterwards so a later client-side index pointer is not taken as an offset.
     */
    public void draw(int texCoordHandle, int vertexPositionHandle){
        bindTexCoords(texCoordHandle);
        bindVertices(vertexPositionHandle);
        if (buffered == true) {
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indicesBufferId);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        }
        else {
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        }
    }
}
