/*
 * Builds and draws a two-eye distortion mesh: a gridSize×gridSize grid per eye whose points are
 * moved radially by the viewer's lens distortion. Its texture coordinates sample the left or right
 * half of a side-by-side texture. draw runs init once through prepare, which fills the position,
 * texture-coordinate and index buffers from the context's profile and uploads them as VBOs. render
 * then binds them with the texture set through setTextureId and issues one indexed draw. The
 * projection built in init is reused as the look matrix on every render, and release frees the
 * three VBOs.
 */
package com.tencent.qbvr.engine.util;

import android.opengl.GLES20;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class QBVRConvex {
    protected float width = 0;
    protected float height = 0;
    
    /**
     * Number of sample points along each side of one eye's grid; init divides by gridSize-1, so it
     * must be at least 2.
     */
    protected int gridSize = 0;
    
    protected boolean initialized = false;
    protected int textureId = 0;
    
    private FloatBuffer texCoordBuffer = null;
    private int[] texCoordVbo = new int[1];
    private FloatBuffer vertexBuffer = null;
    private int vertexCount = 0;
    private int[] vertexVbo = new int[1];
    
    private IntBuffer indexBuffer = null;
    private int[] indexVbo = new int[1];
    private int indexCount = 0;
    
    private QBVRMatrix.M4x4 projMatrix = new QBVRMatrix.M4x4();
    private QBVRMatrix.M4x4 viewMatrix = new QBVRMatrix.M4x4();
    
    public QBVRConvex(float width, float height, int gridSize) {
        this.width = width; 
        this.gridSize = gridSize;
        this.height = height;
    }
    
    protected boolean isInitialized() {
        return initialized;
    }
    
    protected void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
    
    /**
     * Blend 0 gives val1 and 1 gives val2; for example, 0.25 between 10 and 20 gives 12.5.
     */
    protected float lerp(float val1, float val2, float blend) {
        return (val2-val1)*blend + val1;
    }
    
    protected void init(QBVRContext context) {
        int numVertices = gridSize * gridSize;
        // Example: gridSize 3 gives 9 points per eye and a vertexCount of 18, so the buffers hold
        // 54 position floats and 36 texture floats.
        vertexCount = numVertices * 2;
        
        // 分配顶点个数*3个坐标（x,y,z）个浮点数的大小的内存
        vertexBuffer = ByteBuffer.allocateDirect(vertexCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // 分配顶点个数*2个坐标（u,v）个浮点数的大小的内存
        texCoordBuffer = ByteBuffer.allocateDirect(vertexCount * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        
        float[] vInnerAngles = new float[4];
        float[] vOuterAngles = new float[4];
        
        // 填充顶点、纹理坐标
        
        QBVRProfile profile = context.getProfile();

        // The inner angles bound the grid in undistorted space, and the outer angles bound the
        // distorted image.
        profile.computeFov(vInnerAngles);
        profile.computeDistortedFov(vOuterAngles);
        
        // rect is where the profile places the outer field of view; below it is used as 0..1
        // screen fractions.
        QBVRRect rect = profile.computeRectFromFov(vOuterAngles);
        
        float aspect_ratio = (profile.screen.width / profile.screen.height);

        for ( int eye_idx = 0; eye_idx < 2; eye_idx++ )
        {
            for ( int row = 0; row < gridSize; row++ )
            {
                for ( int col = 0; col < gridSize; col++ )
                {
                    // u and v run from 0 to 1 across the grid; for gridSize 3, columns 0, 1 and 2
                    // give 0, 0.5 and 1.
                    float u = (float)col / (float)(gridSize-1);
                    float v = (float)row / (float)(gridSize-1);

                    // 在屏幕坐标系上插值
                    float U = lerp(vInnerAngles[0], vInnerAngles[2], u);
                    // V runs from index 3 on the first row to index 1 on the last.
                    float V = lerp(vInnerAngles[3], vInnerAngles[1], v);
                    
                    float r = (float)Math.sqrt(U*U + V*V);
                    // Scaling (U,V) by dist/r keeps the point's direction and changes its length
                    // from r to the distorted radius.
                    float dist = profile.viewer.distortion.distort(r);
                    
                    // Normalises the distorted point to 0..1 across the outer angle range, so the
                    // outer bounds land on the edges of rect.
                    float img_x = (U * dist/r-vOuterAngles[0]) / (vOuterAngles[2]-vOuterAngles[0]);
                    float img_y = (V * dist/r-vOuterAngles[3]) / (vOuterAngles[1]-vOuterAngles[3]);

                    // Places the point in rect, moves the centre to 0 and scales x by the aspect
                    // ratio. A point inside rect thus spans -aspect/2..aspect/2 in x and -0.5..0.5
                    // in y, the same bounds given to frustumM.
                    vertexBuffer.put((rect.x + img_x*rect.width-0.5f)* aspect_ratio);
                    vertexBuffer.put((rect.y + img_y*rect.height-0.5f));
                    // Every vertex lies on the plane z = -100, inside the frustum's 0.3..1000
                    // depth range.
                    vertexBuffer.put(-100);

                    // Eye 0 samples u in 0..0.5 and eye 1 samples u in 0.5..1 of the shared
                    // texture; for example, u=1 on eye 1 gives 1.0.
                    texCoordBuffer.put((u+eye_idx)/2.0f);
                    texCoordBuffer.put(v);
                }
            }
            
            // 为另一只眼镜像水平方向的参数
            float tmp = vInnerAngles[2] - vInnerAngles[0];
            // Swaps and negates the horizontal bounds: the new [0] is minus the old [2] and the
            // new [2] is minus the old [0], so -1 and 2 become -2 and 1.
            vInnerAngles[0] = -(vInnerAngles[0] + tmp);
            vInnerAngles[2] = tmp - vInnerAngles[2];
            
            tmp = vOuterAngles[2] - vOuterAngles[0];
            vOuterAngles[0] = -(vOuterAngles[0] + tmp);
            vOuterAngles[2] = tmp - vOuterAngles[2];
            
            // Reflects rect across the vertical centre of the screen: x 0.1 with width 0.3 becomes
            // 0.6.
            rect.x = 1.0f-(rect.x+rect.width);
            
        }

        // Rewinds after the puts so glBufferData reads from the start.
        texCoordBuffer.position(0);
        vertexBuffer.position(0);

        // 设置顶点索引
        int indices_per_eye = 2 * 3 * ( gridSize - 1 ) * ( gridSize - 1 );
        // Example: gridSize 3 gives 2×2 cells per eye with 2 triangles each, so 24 indices per eye
        // and an indexCount of 48.
        indexCount = indices_per_eye * 2;
        indexBuffer = ByteBuffer.allocateDirect( indexCount * 4 ).order( ByteOrder.nativeOrder() ).asIntBuffer();
        // Splits the grid into quadrants: gridSize 5 gives 2, so rows and columns 0-2 fall on one
        // side and 3-4 on the other.
        int half_pt_counts = gridSize/2;
        // cnt is the current vertex index and keeps counting into the second eye, so that eye's
        // triangles use vertices from gridSize² onward, in the order they were written.
        int cnt = 0;
        for ( int eye_idx = 0; eye_idx < 2; eye_idx++ )
        {
            for ( int row = 0; row < gridSize; row++ )
            {
                for ( int col = 0; col < gridSize; col++ )
                {
                    // The first row and column have no cell above or to the left, so they only
                    // advance cnt; every other point closes the cell with corners cnt, cnt-1,
                    // cnt-gridSize and cnt-gridSize-1.
                    if ( row == 0 || col == 0 ) {
                        cnt++;
                        continue;
                    }

                    // triangulate with pyramids going to the left & right points:
                    //	/|\
                    //	-+-
                    //	\|/

                    if ( (col <= half_pt_counts) == (row <= half_pt_counts) )
                    {
                        // Where row and column fall on the same side of the centre, the diagonal
                        // runs from the upper-left corner cnt-gridSize-1 to cnt.
                        indexBuffer.put(cnt - gridSize - 1);
                        indexBuffer.put(cnt - gridSize);
                        indexBuffer.put(cnt);

                        indexBuffer.put(cnt);
                        indexBuffer.put(cnt - 1);
                        indexBuffer.put(cnt - gridSize - 1);
                    }
                    else
                    {
                        // Otherwise the diagonal runs from cnt-gridSize to cnt-1, so the diagonals
                        // mirror across the centre of the grid.
                        indexBuffer.put(cnt - gridSize);
                        indexBuffer.put(cnt);
                        indexBuffer.put(cnt - 1);

                        indexBuffer.put(cnt - 1);
                        indexBuffer.put(cnt - gridSize - 1);
                        indexBuffer.put(cnt - gridSize);
                    }

                    cnt++;
                }
            }
        }
        
        // Rewinds after the puts so the upload starts at index 0.
        indexBuffer.position(0);
        
        // 创建 VBO
        GLES20.glGenBuffers(1, vertexVbo, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexVbo[0]);
        // glBufferData takes bytes: capacity counts floats of 4 bytes each. Unbinding afterwards
        // keeps later code from inheriting this buffer.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.capacity() * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glGenBuffers(1, texCoordVbo, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordVbo[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, texCoordBuffer.capacity() * 4, texCoordBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glGenBuffers(1, indexVbo, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexVbo[0]);
        // Indices are 4-byte ints to match the GL_UNSIGNED_INT type that render draws with.
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer.capacity() * 4, indexBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

        // 创建投影矩阵
        android.opengl.Matrix.frustumM(projMatrix.values, 0, -aspect_ratio/2.0f, aspect_ratio/2.0f, -0.5f, 0.5f, 0.3f, 1000.0f);
    }
    
    /**
     * On the first draw this builds and uploads the mesh; later calls skip straight to render. It
     * must run with the GL context current.
     */
    protected void prepare(QBVRContext context) {
        if(isInitialized())
            return;
        
        init(context);
        setInitialized(true);
    }
    
    public void draw(QBVRContext context, int iEye) {
        prepare(context);
        
        render(context, iEye);
    }

    protected void render(QBVRContext context, int iEye) {
        // 创建观察矩阵
        QBVRMatrix.copy(viewMatrix, projMatrix);
        
        // Attribute and uniform locations are looked up by name from the program on every render.
        QBVRProgram program = context.getProgramManager().getProgram(QBVRProgramManager.TYPE_TEXTURE_ALPHA_NO_WORLD);
        program.use();
        
        // Pass vertex position attribute.
        int positionAttr = program.getAttributeLocation("a_Position");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexVbo[0]);
        GLES20.glEnableVertexAttribArray(positionAttr);
        // With the VBO bound, offset 0 means the attribute reads from that buffer; GL keeps the
        // buffer with the pointer, so unbinding afterwards is allowed.
        GLES20.glVertexAttribPointer(positionAttr, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);


        // Pass vertex texCoord attribute.
        int texCoordAttr = program.getAttributeLocation("a_texCoord");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordVbo[0]);
        GLES20.glEnableVertexAttribArray(texCoordAttr);
        GLES20.glVertexAttribPointer(texCoordAttr, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // Pass look up matrix attribute.
        int lookAtMatrixUniform = program.getUniformLocation("u_LookMat");
        // viewMatrix holds a copy of the projection built in init.
        GLES20.glUniformMatrix4fv(lookAtMatrixUniform, 1, false, viewMatrix.values, 0);
        
        // Pass texture.
        int textureUniform = program.getUniformLocation("SamplerRGBA");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Texture id 0 is bound if setTextureId was never called.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureUniform, 0);
        
        // Pass view transparency attribute.
        int transparencyUniform = program.getUniformLocation("u_Alpha");
        // Draws at full opacity.
        GLES20.glUniform1f(transparencyUniform, 1);

        // Draw.
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexVbo[0]);
        // indexCount covers both eyes, so this one call draws both halves of the mesh.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_INT, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

    }
    
    public int getTextureId() {
        return textureId;
    }
    
    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }
    
    /**
     * Only ids above zero are deleted and then zeroed, so a second release does nothing.
     */
    public void release(QBVRContext context) {
        if(0 < vertexVbo[0]) {
            GLES20.glDeleteBuffers(1, vertexVbo, 0);
            vertexVbo[0] = 0;
        }
        
        if(0 < texCoordVbo[0]) {
            GLES20.glDeleteBuffers(1, texCoordVbo, 0);
            texCoordVbo[0] = 0;
        }
        
        if(0 < indexVbo[0]) {
            GLES20.glDeleteBuffers(1, indexVbo, 0);
            indexVbo[0] = 0;
        }
    }
}
