/*
 * Renders a textured sphere from the inside as a head-tracked panorama background for a
 * GLSurfaceView. On surface creation it uses the singleton program, sphere and texture when
 * BgEGLContextFactory reports the current context as shared, or fresh instances otherwise. It
 * initialises them in order: program, then sphere buffers bound to the program's attributes, then
 * texture. Each frame reads a rotation from the orientation provider, builds an MVP uniform with
 * the eye and projection matrices, and draws. The frame listener fires once, after the first frame
 * that passes the program check, and setOrientationProvider must be called before drawing starts.
 */
package com.tencent.qvrplay.component.panowidget.background;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.panowidget.common.SensorTracker;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.hitlabnz.sensor_fusion.orientationProvider.OrientationProvider;
import org.hitlabnz.sensor_fusion.representation.MatrixF4x4;

public class BgPanoramaRender implements GLSurfaceView.Renderer, SensorTracker.Callback {
	private static final String TAG = BgPanoramaRender.class.getName();

	private Context context;

	private BgSphereObject sphere;
	private BgTexture texture;
	private BgProgram program;

	private int viewWidth;
	private int viewHeight;
	/**
	 * Width over height from onSurfaceChanged; for example 1080x1920 gives 0.5625.
	 */
	private float aspectRatio;

	private OnFrameDrawedListener frameDrawedListener;

	/**
	 * Set after the first drawn frame and never reset, so the listener fires once per renderer
	 * instance.
	 */
	private boolean frameDrawnNotified;

	/**
	 * Holds a copy of the latest rotation pushed through onRotationChanged.
	 */
	private float[] headView = new float[16];
	/**
	 * Stays identity, so viewProjection equals the sensor view matrix.
	 */
	private float[] eyeView = new float[16];
	private float[] viewMatrix = new float[16];
	private float[] projection = new float[16];
	private float[] viewProjection = new float[16];
	private float[] mvpMatrix = new float[16];

	private OrientationProvider orientationProvider = null;
	private MatrixF4x4 rotationMatrix = new MatrixF4x4();

	public BgPanoramaRender(Context context) {
		this.context = context.getApplicationContext();

		initMatrices();
	}

	private void initMatrices() {
		Matrix.setIdentityM(headView, 0);
		Matrix.setIdentityM(eyeView, 0);

		Matrix.setIdentityM(viewMatrix, 0);
		// Camera at the origin, the sphere's centre, looking down -Z with +Y up; onDrawFrame
		// replaces viewMatrix with the sensor rotation each frame.
		Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 0.0f, 0, 0, -1, 0, 1, 0);

		Matrix.setIdentityM(projection, 0);
	}

	public void setOnFrameDrawedListener(OnFrameDrawedListener frameDrawedListener) {
		this.frameDrawedListener = frameDrawedListener;
	}

	public OnFrameDrawedListener getOnFrameDrawedListener() {
		return frameDrawedListener;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		QLog.debug(TAG, "onSurfaceCreated");
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

		EGL10 egl = (EGL10) EGLContext.getEGL();
		// Reads the context current on this GL thread to ask the factory whether it shares with
		// the root.
		EGLContext eglContext = egl.eglGetCurrentContext();

		if(BgEGLContextFactory.isSharedContext(eglContext)) {
			QLog.debug(TAG, "use shared gl resources");
			this.program = BgProgram.getInstance();
			this.sphere = BgSphereObject.getInstance();
			this.texture = BgTexture.getInstance();
			
		} else {
			QLog.debug(TAG, "use standalone gl resources");
			this.program = new BgProgram();
			this.sphere = new BgSphereObject();
			this.texture = new BgTexture();
		}
		
		initGlResources();
	}

	private void initGlResources() {
		
		// The program must be created and in use before its attribute locations are read for the
		// sphere bindings; for shared singletons create returns early if they already exist.
		program.create(context);
		program.use();

		sphere.createBuffers();
		sphere.bindTexCoords(program.getTextureCoordLocation());
		sphere.bindVertices(program.getPositionLocation());

		texture.load(context);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

		// Skips drawing, leaving only the black clear, when the program has been destroyed, for
		// example by the factory releasing shared resources, or when glUseProgram reports an
		// error.
		if (!program.isCreated() || !program.use()) {
			QLog.error(TAG, "error!!! BgProgram is not created in onDrawFrame");
			return;
		}

		// Dereferences the provider without a null check; the MatrixF4x4 is reused every frame and
		// viewMatrix takes whatever array getMatrix returns.
		orientationProvider.getRotationMatrix(rotationMatrix);
		viewMatrix = rotationMatrix.getMatrix();
		// Apply the eye transformation to the camera.
		Matrix.multiplyMM(viewProjection, 0, viewMatrix, 0, eyeView, 0);
		// Build the ModelViewProjection matrix.
		Matrix.multiplyMM(mvpMatrix, 0, projection, 0, viewProjection, 0);

		GLES20.glUniformMatrix4fv(program.getMvpMatrixLocation(), 1, false, mvpMatrix, 0);

		sphere.draw(program.getTextureCoordLocation(), program.getPositionLocation());
		texture.bindToUniform(program.getTextureLocation());

		// Runs on the GL thread, so the listener is invoked there rather than on the UI thread.
		if (!this.frameDrawnNotified) {
			if (null != this.frameDrawedListener) {
				this.frameDrawedListener.onFrameDrawed();
			}
			this.frameDrawnNotified = true;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		QLog.debug(TAG, "onSurfaceChanged:width=" + width + ", height=" + height);
		this.viewWidth = width;
		this.viewHeight = height;
		this.aspectRatio = (float) width / height;

		updateProjection();

		GLES20.glViewport(0, 0, width, height);
	}

	protected void updateProjection() {
		// Portrait surfaces get a 90 degree vertical field of view and landscape or square ones
		// 60; near and far planes are 1 and 500.
		if (viewWidth < viewHeight) {
			Matrix.perspectiveM(projection, 0, 90.0f, aspectRatio, 1f, 500.0f);
		} else {
			Matrix.perspectiveM(projection, 0, 60.0f, aspectRatio, 1f, 500.0f);
		}
	}

	/**
	 * The renderer ignores the returned value.
	 */
	public interface OnFrameDrawedListener {
		boolean onFrameDrawed();
	}

	@Override
	public void onRotationChanged(float[] rotationMatrix) {
		// Copies the caller's array, so later changes to it do not reach headView.
		System.arraycopy(rotationMatrix, 0, headView, 0, 16);
	}

	public void setOrientationProvider(OrientationProvider orientationProvider) {
		this.orientationProvider = orientationProvider;
	}
}
