/*
 * Packs many shapes into one shared texture atlas and three shared vertex buffers so they can be
 * drawn with a single call. addShape places a shape's texture into the atlas by shelf packing and
 * copies it through an offscreen framebuffer. It also bakes the world transform into the
 * positions, remaps texture coordinates into the atlas rectangle, and appends positions,
 * coordinates and per-vertex alpha at the end of the buffers. The update methods rewrite one
 * cached shape's slice in place, draw renders every appended vertex at once, and reset rewinds
 * packing state without freeing GL objects. Callers check canAddShape before addShape.
 */
package com.tencent.qbvr.engine.draw;

import android.opengl.GLES20;
import android.util.Log;

import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.node.QBVRShape;
import com.tencent.qbvr.engine.util.QBVRLog;
import com.tencent.qbvr.engine.util.QBVRProgram;
import com.tencent.qbvr.engine.util.QBVRProgramManager;
import com.tencent.qbvr.engine.util.QBVRUtil;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

public class QBVRBatchCacher {
    /**
     * Upper bound on the atlas side in pixels. The real side is also capped at half of
     * GL_MAX_TEXTURE_SIZE, so a 4096 limit gives 1024 and a 1024 limit gives 512.
     */
    private static final int MAX_CACHE_SIZE = 1024;
    /**
     * Vertex slots per cacher. Each slot holds 3 position floats, 2 texture-coordinate floats and
     * 1 alpha float, kept in three separate buffers.
     */
    private static final int MAX_VERTEX_COUNT = 1024;

    private QBVRProgramManager programManager;

    private int[] textures;
    private int cacheWidth;
    private int cacheHeight;
    /**
     * cursorX and cursorY mark where the next rectangle goes on the current shelf. usedHeight is
     * the lowest edge of anything placed so far, which is where a new shelf starts.
     */
    private int cursorX;
    private int cursorY;
    private int usedHeight;

    private int vertexCapacity;
    /**
     * Vertices appended so far. It is both the next write offset and the count handed to
     * glDrawArrays.
     */
    private int vertexCount;
    private int[] vertexBuffers;
    private int[] texCoordBuffers;
    private int[] alphaBuffers;

    /**
     * Holds the framebuffer that was bound before a texture copy, so it can be rebound afterwards.
     */
    private int[] previousFramebuffer;
    private int[] framebuffer;

    /**
     * Maps each added shape to its atlas rectangle and vertex slice. Keys use QBVRShape equality.
     */
    private Map<QBVRShape,QBVRBatchShape> shapeCache;

    /**
     * Must run on a thread with a current GL context, because it queries limits and allocates the
     * atlas texture, the three buffers and the copy framebuffer immediately.
     */
    public QBVRBatchCacher(QBVRProgramManager manager) {
        programManager = null;
        textures = new int[1];
        cacheWidth = 0;
        cacheHeight = 0;
        cursorX = 0;
        cursorY = 0;
        usedHeight = 0;

        vertexCapacity = 0;
        vertexCount = 0;
        vertexBuffers = new int[1];
        texCoordBuffers = new int[1];
        alphaBuffers = new int[1];

        previousFramebuffer = new int[1];
        framebuffer = new int[1];

        shapeCache = new HashMap<>();

        programManager = manager;

        int[] maxTextureSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE,maxTextureSize,0);
        cacheWidth = Math.min(maxTextureSize[0]/2,MAX_CACHE_SIZE);
        cacheHeight = Math.min(maxTextureSize[0]/2,MAX_CACHE_SIZE);

        GLES20.glGenTextures(1,textures,0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        QBVRLog.debug("glTexImage2D:" + textures + ", w=" + cacheWidth + ", h=" + cacheHeight);
        // Passing null allocates storage without uploading pixels. Regions are filled later by
        // glCopyTexSubImage2D.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,0,GLES20.GL_RGBA, cacheWidth, cacheHeight,0,GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,null);
        QBVRUtil.checkGlError("glTexImage2D for Cache");
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);

        vertexCapacity = MAX_VERTEX_COUNT;
        GLES20.glGenBuffers(1,vertexBuffers,0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vertexBuffers[0]);
        // Allocated once at full capacity with no data, and the capacity never grows. addShape and
        // the update methods fill slices with glBufferSubData. For 1024 slots this buffer is 12288
        // bytes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,vertexCapacity * 3 * Float.BYTES,null,GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);

        GLES20.glGenBuffers(1,texCoordBuffers,0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,texCoordBuffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,vertexCapacity * 2 * Float.BYTES,null,GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);

        GLES20.glGenBuffers(1,alphaBuffers,0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,alphaBuffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,vertexCapacity * Float.BYTES,null,GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);

        GLES20.glGenFramebuffers(1,framebuffer,0);
    }

    /**
     * 检查当前纹理剩余空间是否可容纳目标纹理数据
     */
    private boolean hasTextureSpace(int w, int h){
        // A rectangle larger than the atlas can never fit, even in an empty cache.
        if(w > cacheWidth || h > cacheHeight){
            return false;
        }
        // Uses the same two placement tests as addShape, in the same order: first the rest of the
        // current shelf, then a new shelf below usedHeight. Changing one without the other lets
        // canAddShape promise space that addShape cannot find.
        if((cacheWidth - cursorX) >= w && (cacheHeight - cursorY) >= h){
            return true;
        }
        if(cacheWidth >= w && (cacheHeight - usedHeight) >= h){
            return true;
        }
        return false;
    }

    /**
     * 检查当前顶点缓冲剩余空间是否可容纳目标顶点数据
     */
    private boolean hasVertexSpace(int count){
        // Vertices are appended contiguously and are not reclaimed until reset, so only the free
        // tail counts.
        if(count > vertexCapacity){
            return false;
        }
        if((vertexCapacity - vertexCount) >= count){
            return true;
        }
        return false;
    }

    /**
     * Rewinds packing and vertex state only. The texture, buffers and framebuffer stay allocated,
     * and later adds overwrite their old contents. draw after reset renders nothing until shapes
     * are added again.
     */
    public void reset(){
        shapeCache.clear();
        vertexCount = 0;
        cursorX = 0;
        cursorY = 0;
        usedHeight = 0;
    }

    public boolean canAddShape(int w, int h, int count){
        return hasTextureSpace(w,h) && hasVertexSpace(count);
    }

    public boolean hasShape(QBVRShape shape){
        return shapeCache.containsKey(shape);
    }

    public void addShape(
            QBVRShape shape, FloatBuffer verticeBuffer,
            FloatBuffer texCoordBuffer, float alpha,
            int faceCount, QBVRMatrix.M4x4 transform,
            int texId, int texWidth, int texHeight){
        // A shape that is already cached is ignored here; its changes go through the update
        // methods instead.
        if(shapeCache.containsKey(shape)){
            return;
        }
        int rectX = 0;
        int rectY = 0;
        // Example with a 1024 atlas: a 300x200 texture placed at (0,0) leaves cursorX 300 and
        // usedHeight 200. A following 800x100 texture does not fit the 724 columns left, so the
        // next branch opens a shelf at (0,200) and sets cursorX 800, cursorY 200 and usedHeight
        // 300.
        if((cacheWidth - cursorX) >= texWidth && (cacheHeight - cursorY) >= texHeight){
            rectX = cursorX;
            rectY = cursorY;
            cursorX += texWidth;
            // A taller rectangle on the same shelf pushes the shelf bottom down.
            if(rectY + texHeight > usedHeight){
                usedHeight = rectY + texHeight;
            }
        }else if(cacheWidth >= texWidth && (cacheHeight - usedHeight) >= texHeight){
            rectX = 0;
            rectY = usedHeight;
            cursorX = texWidth;
            cursorY = rectY;
            usedHeight += texHeight;
        }else{
            Log.e("QBVR","QBVRBatchCacher.addNewShape() copy texture error !!!");
        }

        // The source texture is read through the cacher's own framebuffer, so the caller's binding
        // is saved first and restored after the copy.
        bindCacheFramebuffer();
        copyTexture(texId,textures[0],texWidth,texHeight,0,0,rectX,rectY);
        restoreFramebuffer();

        QBVRBatchShape bshape = new QBVRBatchShape();
        bshape.cacheX = rectX;
        bshape.cacheY = rectY;
        bshape.width = texWidth;
        bshape.height = texHeight;
        // The slice starts at the current end of the shared buffers. vertexOffset stays fixed so
        // that later updates rewrite the same range.
        bshape.vertexOffset = vertexCount;
        bshape.vertexCount = faceCount;
        // These are heap buffers with backing arrays, which transformVertices and copyTexCoords
        // need because they work on array() directly.
        bshape.vertices = FloatBuffer.allocate(bshape.vertexCount * 3);
        bshape.texCoords = FloatBuffer.allocate(bshape.vertexCount * 2);
        bshape.alphas = FloatBuffer.allocate(bshape.vertexCount);

        shapeCache.put(shape,bshape);
        transformVertices(verticeBuffer,bshape,transform);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vertexBuffers[0]);
        // The byte offset uses vertexCount before it is advanced at the end of this method, so all
        // three uploads land in the same slot range.
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, vertexCount * 3 * Float.BYTES, faceCount * 3 * Float.BYTES,bshape.vertices);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);

        copyTexCoords(texCoordBuffer,bshape);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,texCoordBuffers[0]);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, vertexCount * 2 * Float.BYTES, faceCount * 2 * Float.BYTES,bshape.texCoords);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);

        fillAlpha(alpha,bshape);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,alphaBuffers[0]);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, vertexCount * Float.BYTES, faceCount * Float.BYTES,bshape.alphas);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);

        // Advancing last keeps the offsets above consistent, and the next shape starts right after
        // this one.
        vertexCount += faceCount;
    }

    public void updateAlpha(QBVRShape shape, float alpha, int faceCount){
        if(!shapeCache.containsKey(shape)){
            Log.e("QBVR","QBVRBatchCacher.updateAlpha() don`t have shape cache !!!");
            return;
        }
        QBVRBatchShape bshape = shapeCache.get(shape);
        // fillAlpha writes the whole per-shape array, but only faceCount floats from its start are
        // uploaded.
        fillAlpha(alpha,bshape);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,alphaBuffers[0]);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, bshape.vertexOffset * Float.BYTES, faceCount * Float.BYTES,bshape.alphas);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);
    }

    public void updateVertex(QBVRShape shape, FloatBuffer verticeBuffer, int faceCount, QBVRMatrix.M4x4 transform){
        if(!shapeCache.containsKey(shape)){
            Log.e("QBVR","QBVRBatchCacher.updateVertex() don`t have shape cache !!!");
            return;
        }
        QBVRBatchShape bshape = shapeCache.get(shape);
        // Positions are re-read from the source and transformed again, so the cached values are
        // the world matrix applied to the latest local vertices.
        transformVertices(verticeBuffer,bshape,transform);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vertexBuffers[0]);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, bshape.vertexOffset * 3 * Float.BYTES, faceCount * 3 * Float.BYTES,bshape.vertices);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);
    }

    public void updateTexture(QBVRShape shape, FloatBuffer texCoordBuffer, int faceCount, int texId, int texWidth, int texHeight){
        if(!shapeCache.containsKey(shape)){
            Log.e("QBVR","QBVRBatchCacher.updateTexture() don`t have shape cache !!!");
            return;
        }
        QBVRBatchShape bshape = shapeCache.get(shape);
        // Mismatches are only logged. The copy and upload below still run with the given sizes
        // over the original rectangle.
        if(bshape.width != texWidth){
            Log.e("QBVR","QBVRBatchCacher.updateShape() texture width invalid !!!");
        }
        if(bshape.height != texHeight){
            Log.e("QBVR","QBVRBatchCacher.updateShape() texture height invalid !!!");
        }
        if(bshape.vertexCount != faceCount){
            Log.e("QBVR","QBVRBatchCacher.updateShape() vertex count invalid !!!");
        }

        bindCacheFramebuffer();
        // Copies into the rectangle reserved at add time and leaves the packing cursors untouched.
        copyTexture(texId,textures[0],texWidth,texHeight,0,0,bshape.cacheX,bshape.cacheY);
        restoreFramebuffer();

        copyTexCoords(texCoordBuffer,bshape);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,texCoordBuffers[0]);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, bshape.vertexOffset * 2 * Float.BYTES, faceCount * 2 * Float.BYTES,bshape.texCoords);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);
    }

    /**
     * Renders every cached vertex as triangles in one glDrawArrays call. Positions already carry
     * each shape's world transform, so only the look matrix is set, and alpha comes per vertex
     * from the third buffer.
     */
    public void draw(QBVRMatrix.M4x4 lookMatrix){
        QBVRProgram program = programManager.getProgram(QBVRProgramManager.TYPE_TEXTURE_ATTR_ALPHA);
        program.use();

        int a_Position = program.getAttributeLocation("a_Position");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vertexBuffers[0]);
        GLES20.glEnableVertexAttribArray(a_Position);
        // The pointer records the buffer bound at this moment, so unbinding right after does not
        // detach it.
        GLES20.glVertexAttribPointer(a_Position,3,GLES20.GL_FLOAT,false,0,0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);

        int a_texCoord = program.getAttributeLocation("a_texCoord");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,texCoordBuffers[0]);
        GLES20.glEnableVertexAttribArray(a_texCoord);
        GLES20.glVertexAttribPointer(a_texCoord,2,GLES20.GL_FLOAT,false,0,0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);

        int a_AlphaAttr = program.getAttributeLocation("a_AlphaAttr");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,alphaBuffers[0]);
        GLES20.glEnableVertexAttribArray(a_AlphaAttr);
        GLES20.glVertexAttribPointer(a_AlphaAttr,1,GLES20.GL_FLOAT,false,0,0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);

        int samplerRGBA = program.getUniformLocation("SamplerRGBA");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,textures[0]);
        GLES20.glUniform1i(samplerRGBA,0);

        int u_LookMat = program.getUniformLocation("u_LookMat");
        GLES20.glUniformMatrix4fv(u_LookMat,1,false,lookMatrix.values,0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES,0,vertexCount);
    }

    /**
     * 对定点数据进行世界矩阵变换
     */
    private void transformVertices(FloatBuffer verticeBuffer, QBVRBatchShape shape, QBVRMatrix.M4x4 transform){
        // get(float[]) fills the whole backing array, so the source needs at least vertexCount*3
        // floats remaining or it throws BufferUnderflowException. Rewinding to 0 lets the caller's
        // buffer be read again on the next update.
        verticeBuffer.get(shape.vertices.array());
        verticeBuffer.position(0);
        // Transforms in place on the backing array, which is what glBufferSubData uploads
        // afterwards.
        QBVRMatrix.multiplyVertices(shape.vertices.array(),transform);
    }

    /**
     * 填充透明度值
     */
    private void fillAlpha(float alpha, QBVRBatchShape shape){
        // Each put advances the position, so it is rewound to 0 afterwards to make the upload
        // start at the first alpha.
        int size = shape.alphas.capacity();
        for(int i = 0; i < size; ++i){
            shape.alphas.put(alpha);
        }
        shape.alphas.position(0);
    }

    /**
     * 更新纹理坐标数据
     */
    private void copyTexCoords(FloatBuffer texCoordBuffer, QBVRBatchShape shape){
        texCoordBuffer.get(shape.texCoords.array());
        texCoordBuffer.position(0);
        int vertexCount = shape.vertexCount;
        // Maps source coordinates in 0..1 into the shape's atlas rectangle as u' =
        // u*width/cacheWidth + cacheX/cacheWidth. With cacheX 300, width 200 and a 1024 atlas, u 0
        // becomes about 0.293 and u 1 becomes about 0.488.
        float offsetU = shape.cacheX * 1.0f / cacheWidth, offsetV = shape.cacheY * 1.0f / cacheHeight;
        float scaleU = shape.width * 1.0f / cacheWidth, scaleV = shape.height * 1.0f / cacheHeight;
        float[] texCoord = shape.texCoords.array();
        for(int i=0;i<vertexCount;++i){
            texCoord[2*i] = texCoord[2*i]*scaleU + offsetU;
            texCoord[2*i+1] = texCoord[2*i+1]*scaleV + offsetV;
        }
    }

    /**
     * Reads the current binding with glGetIntegerv so the caller's render target survives the
     * copy.
     */
    private void bindCacheFramebuffer(){
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING,previousFramebuffer,0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,framebuffer[0]);
    }

    private void copyTexture(int srcTexId, int dstTexId,
                             int texWidth, int texHeight,
                             int texOffsetX, int texOffsetY,
                             int rectOffsetX, int rectOffsetY){
        // Attaching the source texture makes it the read source. glCopyTexSubImage2D then copies
        // width by height pixels from (texOffsetX, texOffsetY) into the destination at the
        // rectangle offset, which leaves the destination texture bound to the active unit.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_TEXTURE_2D,srcTexId,0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,dstTexId);
        GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D,0,rectOffsetX,rectOffsetY,texOffsetX,texOffsetY,texWidth,texHeight);
    }

    private void restoreFramebuffer(){
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,previousFramebuffer[0]);
    }

    /**
     * Zeroing each handle after deletion makes a second call a no-op. This needs the same GL
     * context as the constructor.
     */
    public void release(){
        if(vertexBuffers[0] > 0){
            GLES20.glDeleteBuffers(1,vertexBuffers,0);
            vertexBuffers[0] = 0;
        }
        if(texCoordBuffers[0] > 0){
            GLES20.glDeleteBuffers(1,texCoordBuffers,0);
            texCoordBuffers[0] = 0;
        }
        if(alphaBuffers[0] > 0){
            GLES20.glDeleteBuffers(1,alphaBuffers,0);
            alphaBuffers[0] = 0;
        }
        if(textures[0] > 0){
            QBVRLog.debug("glDeleteTextures:" + textures);
            GLES20.glDeleteTextures(1, textures, 0);
            QBVRUtil.checkGlError("glDeleteTextures for Cache");
            textures[0] = 0;
        }
        if(framebuffer[0] > 0){
            GLES20.glDeleteFramebuffers(1,framebuffer,0);
            framebuffer[0] = 0;
        }
    }
}
