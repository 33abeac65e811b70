/*
 * Builds a UV-sphere mesh, uploads it to GPU vertex, texture-coordinate and index buffers, and
 * draws it textured with frames from an external SurfaceTexture. onPrepare builds the mesh and an
 * external OES texture. drawMesh attaches the SurfaceTexture to that texture on the first draw,
 * latches the newest frame and draws indexed triangles. onRelease detaches the SurfaceTexture and
 * deletes every GL object. setSurfaceTexture and releaseSurfaceTexture swap the frame source; they
 * detach the old one and clear attached, so the next draw attaches the new one to the same texture
 * id. An id of 0 marks a GL object as not yet created or already deleted.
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

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 全景对象；使用球面网格和球形纹理模拟一个全景
 */
public class QBVRPanoramic extends QBVRVideoNode implements SurfaceTexture.OnFrameAvailableListener {
    // 全景对象半径
    private float radius = 0.0f;
    // 全景对象经线数量
    private int   sectors = 0;
    // 全景对象纬线数量
    private int   stacks = 0;

    // 顶点纹理缓冲区
    private FloatBuffer texCoordBuffer = null;
    /**
     * GPU buffer name for the texture coordinates; 0 until invalidateWorld runs and again after
     * onRelease, as with the other id arrays.
     */
    private int[] texCoordBufferId = new int[1];
    // 纹理id
    private int[] textureId = new int[1];
    /**
     * Client-side copy of the vertex positions, kept after upload and returned by getVertexBuffer.
     */
    private FloatBuffer vertexBuffer = null;
    private int[] vertexBufferId = new int[1];
    private int vertexCount = 0;
    // 顶点索引缓冲区
    private ShortBuffer indexBuffer = null;
    /**
     * Element buffer name; drawMesh binds it so glDrawElements reads indices from byte offset 0.
     */
    private int[] indexBufferId = new int[1];
    /**
     * Number of shorts in the index array, passed as the count to glDrawElements.
     */
    private int   indexCount = 0;

    /**
     * Frame source supplied through setSurfaceTexture; while it is null, drawMesh draws nothing.
     */
    private SurfaceTexture surfaceTexture = null;
    // 表面纹理是否连接到OpenGL纹理
    private boolean attached = false;
    // 表面纹理是否可用画面
    private boolean frameAvailable = true;

    
    /**
     * Sectors is twice stacks, so each grid cell spans equal angles: 180 degrees split over stacks
     * vertically and 360 over sectors around. No GL work happens here; everything is built in
     * onPrepare.
     */
    public QBVRPanoramic(float radius, int stacks){
        this.radius = radius;
        this.sectors = stacks * 2;
        this.stacks = stacks;
        
    }

    /**
     * 构造顶点和纹理缓冲区
     */
    protected void invalidateWorld()
    {
        // 两条纬线之间的角度
        float stackStep = 1.0f / (float)stacks;
        // 两条经线之间的距离
        float sectorStep = 1.0f / (float)sectors;

        // 顶点向量元组
        float vertices[] = new float[(stacks + 1) * (sectors + 1) * 3];
        // 纹理坐标元组
        float texcoods[] = new float[(stacks + 1) * (sectors + 1) * 2];
        // 顶点索引元组
        short indices[] = new short[(stacks + 1) * (sectors + 1) * 6];

        // 构造顶点向量元组
        {
            // Builds a (stacks+1) x (sectors+1) grid. Row i sits at polar angle PI*i/stacks from
            // +y, and column j at azimuth 2*PI*j/sectors. The last column repeats the first
            // column's position but with u = 1, so the texture closes the seam instead of jumping
            // back to u = 0. With stacks = 10 this gives 11 x 21 = 231 vertices.
            short i = 0;
            int vertexIndex = 0;
            int texcoodIndex = 0;
            for(i = 0; i < stacks + 1; i++) {
                short j = 0;
                for(j = 0; j < sectors + 1; j++) {
                    // 顶点x坐标
                    vertices[vertexIndex++] = (float) (radius * Math.sin((float) Math.PI * i * stackStep) * Math.cos(2.0f * (float) Math.PI * j * sectorStep));
                    // 顶点y坐标
                    vertices[vertexIndex++] = (float) (radius * Math.cos((float) Math.PI * i * stackStep));
                    // 顶点z坐标
                    vertices[vertexIndex++] = (float) (radius * Math.sin((float) Math.PI * i * stackStep) * Math.sin(2.0f * (float) Math.PI * j * sectorStep));
                    
                    // 纹理坐标u、v值
                    texcoods[texcoodIndex++] = j * sectorStep;
                    // v runs from 0 at the top pole (y = +radius) to 1 at the bottom pole.
                    texcoods[texcoodIndex++] = i * stackStep;
                }
            }
        }

        // 构建顶点索引元组
        {
            int index = 0;
            short i = 0;
            // Each cell between rows i and i+1 and columns j and j+1 becomes two triangles, (one,
            // two, three) and (two, four, three). Here one and three lie on row i, and two and
            // four on row i+1. With stacks = 10 there are 200 cells and 1200 written indices.
            for(i = 0; i < stacks; i++) {
                short j = 0;
                for(j = 0; j < sectors; j++) {
                    // Indices are stored as shorts and drawn as GL_UNSIGNED_SHORT, so the grid
                    // must stay within 65536 vertices. Values above 32767 become negative shorts
                    // but read back unchanged as unsigned.
                    short one = (short) (i * (sectors + 1) + j);
                    short two = (short) ((i + 1) * (sectors + 1) + j);
                    short three = (short) (i * (sectors + 1) + (j + 1));
                    short four = (short) ((i + 1) * (sectors + 1) + (j + 1));

                    indices[index++] = one;
                    indices[index++] = two;
                    indices[index++] = three;
                    indices[index++] = two;
                    indices[index++] = four;
                    indices[index++] = three;
                }
            }
        }

        // 构造顶点缓冲区
        {
            // GL needs direct buffers in native byte order; each float takes 4 bytes.
            ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
            bb.order(ByteOrder.nativeOrder());
            vertexBuffer = bb.asFloatBuffer();
            vertexBuffer.put(vertices);
            vertexBuffer.position(0);
        }

        // 创建纹理缓冲区
        {
            ByteBuffer tb = ByteBuffer.allocateDirect(texcoods.length * 4);
            tb.order(ByteOrder.nativeOrder());
            texCoordBuffer = tb.asFloatBuffer();
            texCoordBuffer.put(texcoods);
            texCoordBuffer.position(0);
        }

        // 创建绘制顶点索引缓冲区
        {
            // Each short index takes 2 bytes.
            ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
            ibb.order(ByteOrder.nativeOrder());
            indexBuffer = ibb.asShortBuffer();
            indexBuffer.put(indices);
            indexBuffer.position(0);
            indexCount = indices.length;
        }

        // glBufferData reads from each buffer's current position, so both must start at 0.
        texCoordBuffer.position(0);
        vertexBuffer.position(0);
        
        // Copies the vertices into a GPU buffer; drawMesh then points its attributes at offset 0
        // inside these buffers instead of at client memory.
        GLES20.glGenBuffers(1, vertexBufferId, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.capacity() * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);
        // Unbinding leaves GL_ARRAY_BUFFER at 0, so later client-side attribute pointers from
        // other nodes are not taken as offsets into this buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glGenBuffers(1, texCoordBufferId, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordBufferId[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, texCoordBuffer.capacity() * 4, texCoordBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        
        GLES20.glGenBuffers(1, indexBufferId, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId[0]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer.capacity() * 2, indexBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

        // 创建纹理
        GLES20.glGenTextures(1, textureId, 0);
        // A SurfaceTexture writes into an external OES texture. Such textures allow only
        // CLAMP_TO_EDGE wrapping and no mipmaps, which is why the parameters below are set this
        // way.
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
    
    @Override
    protected void onPrepare(QBVRContext ctx) {
        // Every GL object this node uses is created here, so none exist before the node is
        // prepared.
        invalidateWorld();
    }

    @Override
    protected void onRelease(QBVRContext ctx) {
        // 从GL上下文分离表面纹理
        if(surfaceTexture != null && attached) {
            // detachFromGLContext exists only from API 16. Any throw is swallowed so the buffers
            // and texture below are still deleted.
            try {
                // 该方法只在API 16及以上的系统使用
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    surfaceTexture.detachFromGLContext();
                }
            } catch (Throwable e) {
            }
            // Clearing the listener stops frame callbacks into this node once it is released.
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture = null;
            attached = false;
        }

        // Each id is zeroed after deletion, so a repeated release deletes nothing twice. A zero
        // textureId also makes drawMesh return early.
        if(vertexBufferId[0] != 0){
            GLES20.glDeleteBuffers(1, vertexBufferId, 0);
            vertexBufferId[0] = 0;
        }
        if(texCoordBufferId[0] != 0){
            GLES20.glDeleteBuffers(1, texCoordBufferId, 0);
            texCoordBufferId[0] = 0;
        }
        if(indexBufferId[0] != 0){
            GLES20.glDeleteBuffers(1, indexBufferId, 0);
            indexBufferId[0] = 0;
        }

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
        // A texture id of 0 means onPrepare has not run or onRelease has; drawing then stops here.
        if(texid <= 0){
            return ;
        }

        // 将表面纹理连接到GL纹理
        if(!attached){
            // Attaching waits for the first draw because attachToGLContext binds the
            // SurfaceTexture to the GL context current on the calling thread. It runs once per
            // SurfaceTexture, until setSurfaceTexture or onRelease clears attached.
            surfaceTexture.attachToGLContext(texid);
            surfaceTexture.setOnFrameAvailableListener(this);
            attached = true;
        }
        QBVRProgram program = ctx.getProgramManager().getProgram(QBVRProgramManager.TYPE_TEXTURE_EXTERNAL);
        program.use();

        // 设置顶点缓冲区
        int aPosition = program.getAttributeLocation("a_Position");
        // With a buffer bound, the attribute pointer is an offset into it. glVertexAttribPointer
        // records that binding, so the buffer can be unbound right after.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId[0]);
        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glVertexAttribPointer(aPosition, 3, GLES20.GL_FLOAT,false,
                0 ,0 );
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);


        
        // 设置纹理坐标缓冲区
        int aTexCoord = program.getAttributeLocation("a_texCoord");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordBufferId[0]);
        GLES20.glEnableVertexAttribArray(aTexCoord);
        GLES20.glVertexAttribPointer(aTexCoord, 2, GLES20.GL_FLOAT,false,
                0 ,0 );
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        
        // 设置模型平面和投影平面变换矩阵缓冲
        int uLookMat = program.getUniformLocation("u_LookMat");
        // The look and world matrices are uploaded separately; the shader of this program type
        // combines them.
        GLES20.glUniformMatrix4fv( uLookMat, 1, false, lookMatrix.values, 0);
        int uWorldMat = program.getUniformLocation("u_WorldMat");
        GLES20.glUniformMatrix4fv( uWorldMat, 1, false, worldMatrix.values, 0);
        // 设置纹理数据
        int samplerRGBA = program.getUniformLocation("SamplerRGBA");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texid);
        GLES20.glUniform1i(samplerRGBA, 0);
        // 设置透明度
        int uAlpha = program.getUniformLocation("u_Alpha");
        // The visibility argument, not alpha, is what feeds u_Alpha.
        GLES20.glUniform1f( uAlpha, visibility);
        

        // updateTexImage copies the newest frame into the external texture. frameAvailable starts
        // true, so the first draw latches a frame without waiting for a callback.
        if (attached && frameAvailable) {
            surfaceTexture.updateTexImage();
        }
       

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId[0]);
		// Draws indexCount indices as triangles from the element buffer bound just above.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES,
				            indexCount, GLES20.GL_UNSIGNED_SHORT,
				             0);
        
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    @Override
	public FloatBuffer getVertexBuffer() {
		return this.vertexBuffer;
	}
    
    @Override
    public int getVertexCount() {
        return this.vertexCount;
    }
    
    
    @Override
	public SurfaceTexture getSurfaceTexture() {
		return surfaceTexture;
	}
    
    @Override
	public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
		// Only a different object triggers a swap, so passing the current one again keeps it
		// attached. The old one loses its listener and is detached, and attached is cleared so the
		// new one is attached to the same texture id on the next draw.
		if(this.surfaceTexture != surfaceTexture) {
			if(this.surfaceTexture != null) {
				if(attached){
					this.surfaceTexture.setOnFrameAvailableListener(null);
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
		// Hands back the current SurfaceTexture, detached from GL, and leaves the node with none,
		// so drawMesh stops drawing.
		this.setSurfaceTexture(null);
		return ret;
	}

	@Override
	public void onFrameAvailable(SurfaceTexture st) {
		// Marks that the SurfaceTexture has a new frame for drawMesh to latch.
		frameAvailable = true;
	}
}
