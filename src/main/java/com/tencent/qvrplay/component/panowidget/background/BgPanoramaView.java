/*
 * GLSurfaceView that hosts BgPanoramaRender. init must run once before the view is used, wiring an
 * ES 2.0 context, the context factory, the orientation provider and the renderer. With
 * preserveEglContext this view's factory creates the root shared context and asks GLSurfaceView to
 * keep it across pauses, so other background views can share its GL resources. Pause and resume
 * also stop and start the orientation sensor, and the renderer's first-frame callback is relayed
 * to this view's own listener.
 */
package com.tencent.qvrplay.component.panowidget.background;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.google.vrtoolkit.cardboard.sensors.GvrOrientationProvider;
import com.tencent.qvrplay.component.log.QLog;

import org.hitlabnz.sensor_fusion.orientationProvider.OrientationProvider;

public class BgPanoramaView extends GLSurfaceView implements BgPanoramaRender.OnFrameDrawedListener {
	private static final String TAG = BgPanoramaView.class.getName();
	
	private OrientationProvider orientationProvider;
	private BgPanoramaRender renderer;
	private boolean initialized;

	private OnFrameDrawedListener onFrameDrawedListener;
	public BgPanoramaView(Context context) {
		super(context);
	}
	
	public BgPanoramaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 
	 * @param preserveEglContext 是否保留EGLContext
	 */
	public void init(Context context, boolean preserveEglContext) {
		// Repeat calls return early because GLSurfaceView accepts a renderer only once and the
		// context settings only before it.
		if(initialized) {
			return;
		}
		
        // These setters must come before setRenderer below.
        setEGLContextClientVersion(2);
        setEGLContextFactory(new BgEGLContextFactory(preserveEglContext));
        
        if(preserveEglContext) {
			QLog.debug(TAG, "setPreserveEGLContextOnPause to true");
        	setPreserveEGLContextOnPause(true);
        }
        
		// The same provider goes to the renderer, which reads its rotation every frame; it stays
		// null until init, so onPause, onResume and setSensorOrientation need init first.
		orientationProvider = GvrOrientationProvider.getInstance(context);
        if(null == renderer) {
        	renderer = new BgPanoramaRender(context);
        	renderer.setOrientationProvider(orientationProvider);
        	renderer.setOnFrameDrawedListener(this);
        	setRenderer(renderer);
        }
        
        initialized = true;
	}

	public void setOnFrameDrawedListener(OnFrameDrawedListener onFrameDrawedListener) {
		this.onFrameDrawedListener = onFrameDrawedListener;
	}

	public OnFrameDrawedListener getOnFrameDrawedListener() {
		return onFrameDrawedListener;
	}

	@Override
	public boolean onFrameDrawed() {
		if (null != this.onFrameDrawedListener) {
			this.onFrameDrawedListener.onFrameDrawed();
		}

		return true;
	}

	@Override
	public void onPause() {
		QLog.debug(TAG, "onPause");
		super.onPause();
		// Stops the sensor after the GL thread pauses; onResume starts it before resuming
		// rendering, so frames never run against a provider that has not been started.
		orientationProvider.stop();
	}

	@Override
	public void onResume() {
		QLog.debug(TAG, "onResume");
		orientationProvider.start();
		super.onResume();
	}

	public void setSensorOrientation(int orientation) {
		orientationProvider.setOrientation(orientation);
	}

	public interface OnFrameDrawedListener {
		boolean onFrameDrawed();
	}
}
