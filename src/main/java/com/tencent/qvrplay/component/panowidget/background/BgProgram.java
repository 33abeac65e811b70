/*
 * Compiles and links the background panorama shader program from two raw resources and caches its
 * handle along with its attribute and uniform locations. A lazily made singleton serves contexts
 * that share GL objects, while BgPanoramaRender creates separate instances for standalone
 * contexts. The created flag makes create idempotent until destroy clears it, which is how shared
 * resources get rebuilt after BgEGLContextFactory releases them. GL calls must run on a thread
 * with a current GL context.
 */
package com.tencent.qvrplay.component.panowidget.background;

import android.content.Context;
import android.opengl.GLES20;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.panowidget.common.Utils;

public class BgProgram {
	private static final String TAG = BgProgram.class.getName();
	
	private static BgProgram instance;
	
	private boolean created;
	
	private int vertexShaderResId;
	private int fragmentShaderResId;
	private String vertexShaderSource;
	private String fragmentShaderSource;
	
	private int programHandle;

	private int positionLocation;
	private int textureCoordLocation;
	private int mvpMatrixLocation;
	private int textureLocation;
	
	/**
	 * Lazily creates one process-wide instance that outlives GL contexts, so its created flag, not
	 * its existence, tells whether the GL program exists.
	 */
	public static BgProgram getInstance() {
		if(null == instance) {
			instance = new BgProgram();
		}
		
		return instance;
	}


	public BgProgram(){
		this(R.raw.bg_vertex_shader, R.raw.bg_fragment_shader);
	}
	
	private BgProgram(int vertexShaderResId, int fragmentShaderResId){
		this.vertexShaderResId = vertexShaderResId;
		this.fragmentShaderResId = fragmentShaderResId;
	}
	

	public boolean create(Context context){
		
		if(!created){
			QLog.debug(TAG, "create BgProgram");
            this.vertexShaderSource = Utils.readRawResource(context, vertexShaderResId);
            this.fragmentShaderSource = Utils.readRawResource(context, fragmentShaderResId);
            
            this.programHandle = Utils.createProgram(vertexShaderSource, fragmentShaderSource);
            // A zero handle means compile or link failed; create then returns false and stays
            // uncreated, so a later call tries again.
            if(programHandle==0){
                return false;
            }
            
            this.positionLocation = GLES20.glGetAttribLocation(programHandle, "aPosition");
            Utils.checkGlError("glGetAttribLocation aPosition");
            
            // GL reports -1 for a name the linked program does not expose as active, which makes
            // every later draw invalid, so this throws instead of returning false.
            if (positionLocation == -1) {
                throw new RuntimeException("Could not get attrib location for aPosition");
            }
            
        	this.textureCoordLocation = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");
            Utils.checkGlError("glGetAttribLocation aTextureCoord");
            
            if (textureCoordLocation == -1) {
                throw new RuntimeException("Could not get attrib location for aTextureCoord");
            }
            
            this.mvpMatrixLocation = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix");
            Utils.checkGlError("glGetUniformLocation uMVPMatrix");
            
            if (mvpMatrixLocation == -1) {
                throw new RuntimeException("Could not get uniform location for uMVPMatrix");
            }
            
            this.textureLocation = GLES20.glGetUniformLocation(programHandle, "uTexture");
            Utils.checkGlError("glGetUniformLocation u_Texture");
            
            if (textureLocation == -1) {
                throw new RuntimeException("Could not get uniform location for uTexture");
            }
            
            // Set only after all four locations are valid.
            created = true;
            
            
		} else {
			QLog.debug(TAG, "BgProgram already created");
		}

		return created;
	}
	
	/**
	 * Deletes the GL program only when created; repeat calls just log and return true, and the
	 * cached locations stay until create refreshes them.
	 */
	public boolean destroy(){
		QLog.debug(TAG, "destory BgProgram");
		if(created){
			GLES20.glDeleteProgram(programHandle);
		}
		created = false;
		return true;
	}
	
	public boolean isCreated() {
		return this.created;
	}
	
	public boolean use() {
		GLES20.glUseProgram(this.programHandle);
		// Returns false when glUseProgram raises a GL error; onDrawFrame then skips the frame.
		return Utils.checkGlError("glUseProgram") == 0;
	}
		
	public int getProgramHandle() {
		return programHandle;
	}
	
	public int getMvpMatrixLocation() {
		return mvpMatrixLocation;
	}

	public int getPositionLocation() {
		return positionLocation;
	}
	
	public int getTextureCoordLocation() {
		return textureCoordLocation;
	}

	public int getTextureLocation() {
		return textureLocation;
	}

}
