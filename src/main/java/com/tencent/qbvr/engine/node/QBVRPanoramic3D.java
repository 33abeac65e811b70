/*
 * Draws one eye of a stereo video frame on a sphere. The sphere is built as a plain triangle list
 * in client memory. Two texture-coordinate arrays map the same mesh onto the two halves of the
 * frame, either top and bottom or left and right. onPrepare runs invalidateWorld, which fills the
 * vertices and creates the external OES texture, and then invalidateAlpha, which sizes its arrays
 * from the vertex count the first call sets. drawMesh attaches the SurfaceTexture once a GL
 * context is current, picks a coordinate array by layerOrder and draws with glDrawArrays.
 */
package com.tencent.qbvr.engine.node;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.draw.QBVRDrawer;
import com.tencent.qbvr.engine.util.QBVRProgram;
import com.tencent.qbvr.engine.util.QBVRProgramManager;
import com.tencent.qbvr.engine.util.QBVRUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 全景对象；使用球面网格和球形纹理模拟一个全景
 */
public class QBVRPanoramic3D extends QBVRVideoNode {
    // 全景对象半径
    private float radius = 0.0f;
    // 全景对象经线数量
    private int   sectors = 0;
    // 全景对象纬线数量
    private int   stacks = 0;

    // 第一只眼的纹理坐标缓冲区
    private FloatBuffer texCoordBuffer = null;
    // 另一只眼的纹理坐标缓冲区
    private FloatBuffer texCoordBuffer2 = null;
    // 纹理id
    private int[] textureId = new int[1];
    // 顶点坐标缓冲区
    private FloatBuffer vertexBuffer = null;
    // 顶点数量
    private int   vertexCount = 0;


    /**
     * Frame source set through setSurfaceTexture; while null, drawMesh returns without drawing.
     */
    private SurfaceTexture surfaceTexture = null;
    // 表面纹理是否连接到OpenGL纹理
    private boolean         attached = false;

    // 左右眼的画面是否为上下排列, 否则为左右排列
    private boolean         topBottom = true;


    /**
     * Sectors is again twice stacks, so both angular steps are equal. Nothing is built until
     * onPrepare.
     */
    public QBVRPanoramic3D(float radius, int stacks){
        this.radius = radius;
        this.sectors = stacks * 2;
        this.stacks = stacks;
    }

    /**
     * 构造顶点缓冲区和纹理
     */
    protected void invalidateWorld()
    {
        // 两条经线之间的角度(360/sectors)
        float sectorStep = (float)(2 * Math.PI / sectors);
        // 两条纬线之间的弧度(180/stacks)
        float stackStep = (float)(Math.PI / stacks);

        // 两条经线之间的距离
        float sectorIncrement = 1.0f / sectors;
        // 两条纬线之间的距离
        float stackIncrement = 1.0f / stacks;

        // Each grid cell is drawn as two separate triangles with no shared indices, which makes 6
        // vertices per cell. With stacks = 10 there are 20 sectors, 200 cells and 1200 vertices,
        // which take 1200 * 3 floats * 4 bytes = 14400 bytes.
        vertexCount = sectors * stacks * 2 * 3;
        vertexBuffer = ByteBuffer.allocateDirect(vertexCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        for(int i = 0; i < stacks; i++)
        {
            for(int j = 0; j < sectors; j++) {
                // These are the four corners of cell (i, j): point 0 at (i, j), 1 at (i+1, j), 2
                // at (i+1, j+1) and 3 at (i, j+1). The polar angle is i*PI/stacks from +z, and the
                // azimuth is j*2*PI/sectors.
                float x0 = (float) (radius * Math.sin(i * stackStep) * Math.cos(j * sectorStep));
                float y0 = (float) (radius * Math.sin(i * stackStep) * Math.sin(j * sectorStep));
                float z0 = (float) (radius * Math.cos(i * stackStep));

                float x1 = (float) (radius * Math.sin((i + 1) * stackStep) * Math.cos(j * sectorStep));
                float y1 = (float) (radius * Math.sin((i + 1) * stackStep) * Math.sin(j * sectorStep));
                float z1 = (float) (radius * Math.cos((i + 1) * stackStep));

                float x2 = (float) (radius * Math.sin((i + 1) * stackStep) * Math.cos((j + 1) * sectorStep));
                float y2 = (float) (radius * Math.sin((i + 1) * stackStep) * Math.sin((j + 1) * sectorStep));
                float z2 = (float) (radius * Math.cos((i + 1) * stackStep));

                float x3 = (float) (radius * Math.sin(i * stackStep) * Math.cos((j + 1) * sectorStep));
                float y3= (float) (radius * Math.sin(i * stackStep) * Math.sin((j + 1) * sectorStep));
                float z3 = (float) (radius * Math.cos(i * stackStep));

                // Each point is written as x, z, y, so the pole axis computed as z ends up on GL's
                // y axis. The triangles are 0-1-2 and 2-3-0, and invalidateAlpha writes its
                // coordinates in this same corner order.
                vertexBuffer.put(x0);
                vertexBuffer.put(z0);
                vertexBuffer.put(y0);

                vertexBuffer.put(x1);
                vertexBuffer.put(z1);
                vertexBuffer.put(y1);

                vertexBuffer.put(x2);
                vertexBuffer.put(z2);
                vertexBuffer.put(y2);

                vertexBuffer.put(x2);
                vertexBuffer.put(z2);
                vertexBuffer.put(y2);

                vertexBuffer.put(x3);
                vertexBuffer.put(z3);
                vertexBuffer.put(y3);

                vertexBuffer.put(x0);
                vertexBuffer.put(z0);
                vertexBuffer.put(y0);
            }

        }
        // glVertexAttribPointer reads a client buffer from its current position, so the buffer is
        // rewound after filling.
        vertexBuffer.position(0);


        // 创建纹理
        GLES20.glGenTextures(1, textureId, 0);
        // The external OES target receives SurfaceTexture frames and allows only CLAMP_TO_EDGE
        // wrapping.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId[0]);
        // 设置缩小时过滤方式
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // 设置放大时过滤方式
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // 设置S轴环绕方式
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        // 设置T轴环绕方式
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Must run after invalidateWorld, because its arrays are sized from vertexCount at 2 floats
     * per vertex.
     */
    protected void invalidateAlpha() {
        texCoordBuffer = ByteBuffer.allocateDirect(vertexCount * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer2 = ByteBuffer.allocateDirect(vertexCount * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        float sectorStepX = (1f / (float)sectors);
        float stackStepY = (1f / (float)stacks);

        // In top-bottom mode the v step is halved, so the first eye covers v 0 to 0.5 and the
        // second is shifted by 0.5. In left-right mode the u step is halved and the shift is along
        // u. With stacks = 10 and topBottom set, stackStepY is 0.05, so row 9 spans v 0.45 to 0.5
        // for the first eye and 0.95 to 1.0 for the second.
        if(topBottom){
            offsetY = 0.5f;
            stackStepY = (1f / (float)stacks) / 2.0f;
        }else{
            offsetX = 0.5f;
            sectorStepX = (1f / (float)sectors) / 2.0f;
        }

        for(int i = 0; i < stacks; i++){
            for(int j = 0; j < sectors; j++){
                // Row i maps to v = i * stackStepY and column j to u = j * sectorStepX, matching
                // the corner numbering in invalidateWorld.
                float x0 = j * sectorStepX;
                float y0 = i * stackStepY;

                float x1 = j * sectorStepX;
                float y1 = (i + 1) * stackStepY;

                float x2 = (j+1) * sectorStepX;
                float y2 = (i + 1) * stackStepY;

                float x3 = (j+1) * sectorStepX;
                float y3= i * stackStepY;

                texCoordBuffer.put(x0);
                texCoordBuffer.put(y0);

                texCoordBuffer.put(x1);
                texCoordBuffer.put(y1);

                texCoordBuffer.put(x2);
                texCoordBuffer.put(y2);

                texCoordBuffer.put(x2);
                texCoordBuffer.put(y2);

                texCoordBuffer.put(x3);
                texCoordBuffer.put(y3);

                texCoordBuffer.put(x0);
                texCoordBuffer.put(y0);

                // The second eye gets the same coordinates moved into the other half of the frame.
                texCoordBuffer2.put(x0 + offsetX);
                texCoordBuffer2.put(y0 + offsetY);

                texCoordBuffer2.put(x1 + offsetX);
                texCoordBuffer2.put(y1 + offsetY);

                texCoordBuffer2.put(x2 + offsetX);
                texCoordBuffer2.put(y2 + offsetY);

                texCoordBuffer2.put(x2 + offsetX);
                texCoordBuffer2.put(y2 + offsetY);

                texCoordBuffer2.put(x3 + offsetX);
                texCoordBuffer2.put(y3 + offsetY);

                texCoordBuffer2.put(x0 + offsetX);
                texCoordBuffer2.put(y0 + offsetY);
            }
        }

        // Both arrays are rewound so drawMesh's client-side pointers start at the first vertex.
        texCoordBuffer.position(0);
        texCoordBuffer2.position(0);
    }

    @Override
    protected void onPrepare(QBVRContext ctx) {
        // The order matters, because invalidateAlpha reads the vertexCount that invalidateWorld
        // sets.
        invalidateWorld();
        invalidateAlpha();
    }

    @Override
    protected void onRelease(QBVRContext ctx) {
        // 从GL上下文分离表面纹理
        if(surfaceTexture != null && attached) {
            // detachFromGLContext exists only from API 16. Any throw is ignored so the texture
            // below is still deleted.
            try {
                // 该方法只在API 16及以上的系统使用
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    surfaceTexture.detachFromGLContext();
                }
            } catch (Throwable e) {
            }
            surfaceTexture = null;
            attached = false;
        }

        // Zeroing the id makes a repeated release a no-op and makes drawMesh return early.
        if (textureId[0] != 0){
            GLES20.glDeleteTextures(1, textureId, 0);
            textureId[0] = 0;
        }
    }

    @Override
    protected void drawMesh(QBVRContext ctx, QBVRDrawer drawer, QBVRMatrix.M4x4 lookMatrix, QBVRMatrix.M4x4 worldMatrix, float visibility, int layerOrder, float alpha) {
        // 若没表面纹理则不显示
        if(surfaceTexture == null) {
            return ;
        }

        int texid = textureId[0];
        if(texid <= 0){
            return ;
        }

        // 将表面纹理连接到GL纹理
        if(!attached && QBVRUtil.hasCurrentEglContext()){
            surfaceTexture.attachToGLContext(texid);
            attached = true;
        }

        QBVRProgram program = ctx.getProgramManager().getProgram(QBVRProgramManager.TYPE_TEXTURE_EXTERNAL);
        program.use();

        // 设置顶点缓冲区
        int aPosition = program.getAttributeLocation("a_Position");
        // Vertex data is passed as a client-side buffer, read from position 0 where
        // invalidateWorld left it.
        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glVertexAttribPointer(aPosition, 3, GLES20.GL_FLOAT,false,
                0 ,vertexBuffer );

        // 设置纹理坐标缓冲区
        FloatBuffer texCoordBuffer = this.texCoordBuffer;
        // layerOrder 0 takes the first eye's coordinates; any other value takes the second's.
        if(layerOrder != 0){
            texCoordBuffer = this.texCoordBuffer2;
        }
        int aTexCoord = program.getAttributeLocation("a_texCoord");
        GLES20.glEnableVertexAttribArray(aTexCoord);
        GLES20.glVertexAttribPointer(aTexCoord, 2, GLES20.GL_FLOAT,false,
                0 ,texCoordBuffer );

        // 设置模型平面和投影平面变换矩阵缓冲
        int uLookMat = program.getUniformLocation("u_LookMat");
        GLES20.glUniformMatrix4fv( uLookMat, 1, false, lookMatrix.values, 0);
        int uWorldMat = program.getUniformLocation("u_WorldMat");
        GLES20.glUniformMatrix4fv( uWorldMat, 1, false, worldMatrix.values, 0);
        // 设置纹理数据
        int samplerRGBA = program.getUniformLocation("SamplerRGBA");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texid);
        GLES20.glUniform1i(samplerRGBA, 0);

        // Latches the newest frame on every draw while attached; this class keeps no
        // frame-available flag.
        if (attached) {
            surfaceTexture.updateTexImage();
        }

        // 设置透明度
        int uAlpha = program.getUniformLocation("u_Alpha");
        GLES20.glUniform1f( uAlpha, visibility);
        // Draws vertexCount vertices as independent triangles, six per grid cell.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }

    @Override
    public FloatBuffer getVertexBuffer() {
        return this.vertexBuffer;
    }

    @Override
    public int getVertexCount() {
        return this.vertexCount;
    }

    public boolean getTopBottom() {
        return topBottom;
    }

    public void setTopBottom(boolean topBottom){
        // Only stores the flag; the coordinate arrays are not rebuilt here.
        this.topBottom = topBottom;
    }



    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // Only a different object triggers a swap. The old one is detached, and attached is
        // cleared so drawMesh attaches the new one to the same texture id.
        if(this.surfaceTexture != surfaceTexture) {
            if(this.surfaceTexture != null) {
                if(attached){
                    try{
                        // 该方法只在API 16及以上的系统使用
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            this.surfaceTexture.detachFromGLContext();
                        }
                    }catch (Throwable e) {}
                }
                attached = false;
            }
            this.surfaceTexture = surfaceTexture;
        }
    }

    @Override
    public SurfaceTexture releaseSurfaceTexture() {
        SurfaceTexture ret = this.surfaceTexture;
        // Returns the current SurfaceTexture, detached from GL, and leaves the node with none, so
        // drawMesh stops drawing.
        this.setSurfaceTexture(null);
        return ret;
    }
}
