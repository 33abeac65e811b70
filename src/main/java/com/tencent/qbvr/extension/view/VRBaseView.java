/*
 * Hosts a GLSurfaceView inside a FrameLayout and drives one VRWorld through create, resume, pause
 * and destroy. Subclasses register worlds with addWorld. startWorld binds the first world to
 * internal adapters that forward GL frame callbacks to an optional IRenderCallback, and world
 * events first to the subclass hooks and then to each registered IWorldEventCallback. Most public
 * methods delegate to currentWorld, so a world must be added before any of them is called.
 */
package com.tencent.qbvr.extension.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qbvr.engine.input.QBVRController;
import com.tencent.qbvr.extension.utils.MyLog;
import com.tencent.qbvr.extension.vrdevice.VRDevice;
import com.tencent.qbvr.extension.vrworld.IVRRenderCallback;
import com.tencent.qbvr.extension.vrworld.IVRWorldEventCallback;
import com.tencent.qbvr.extension.vrworld.VRWorld;
import com.tencent.qbvr.sensor.IQBVRTracker;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 此View封装GLSurfaceView，
 * 只管理0号位置上的VRWorld；
 * 其他VRWorld被忽略。
 *
 */

public abstract class VRBaseView extends FrameLayout {
    protected Context context;
    private GLSurfaceView glSurfaceView = null;

    private List<VRWorld> worlds = new ArrayList<>();
    private VRWorld currentWorld;

    /**
     * The null checks let the view run with no render listener; a listener set later takes effect
     * on the next callback.
     */
    private IVRRenderCallback internalRenderCallback = new IVRRenderCallback() {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            if (renderCallback != null) {
                renderCallback.onSurfaceCreated(gl, config);
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            if (renderCallback != null) {
                renderCallback.onSurfaceChanged(gl, width, height);
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            if (renderCallback != null) {
                renderCallback.onDrawFrame(gl);
            }
        }
    };

    private IRenderCallback renderCallback;

    protected List<IWorldEventCallback> worldEventCallbacks = new ArrayList<>();

    /**
     * Adapts world events: each reaches the subclass hook first, then the external callbacks in
     * registration order.
     */
    private IVRWorldEventCallback internalWorldEventCallback = new IVRWorldEventCallback() {
        @Override
        public void onWorldReady(VRWorld world) {
            MyLog.debug("onWorldCreated");
            onWorldCreated(world);
            int nums = worldEventCallbacks.size();
            for (int i = 0; i < nums; i++) {
                worldEventCallbacks.get(i).onWorldCreated(VRBaseView.this);
            }
        }

        @Override
        public void onWorldStateChanged(VRWorld world, int mode) {
            MyLog.debug("onRenderModeChanged");
            onRenderModeChanged(world, mode);
            int nums = worldEventCallbacks.size();
            for (int i = 0; i < nums; i++) {
                worldEventCallbacks.get(i).onRenderModeChanged(VRBaseView.this, mode);
            }
        }

        @Override
        public void onWorldVisibilityChanged(VRWorld world, boolean visible) {
            MyLog.debug("onWorldDestroy");
            // The world's callbacks are detached here, so further events from it stop reaching
            // this view until startWorld binds them again.
            onWorldDestroyed(world);
            currentWorld.setEventCallback(null);
            currentWorld.setRenderCallback(null);

            // Iterates a copy so a callback may remove itself through removeWorldEventCallback
            // while it is being told of the destroy.
            List<IWorldEventCallback> callbacks = new ArrayList<>(worldEventCallbacks);
            int nums = callbacks.size();
            for (int i = 0; i < nums; i++) {
                callbacks.get(i).onWorldDestroyed(VRBaseView.this, visible);
            }
        }
    };

    public VRBaseView(@NonNull Context context) {
        super(context);
        this.context = context;
        initGLSurfaceView();
    }

    public VRBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initGLSurfaceView();
    }

    /**
     * Creates the GL surface view once; later calls keep the one the world draws on.
     */
    public void initGLSurfaceView() {
        if (glSurfaceView != null) {
            return;
        }
        // Requests an OpenGL ES 2 context that is kept across pause, and layers the surface as a
        // media overlay within the window.
        glSurfaceView = new GLSurfaceView(context);
        glSurfaceView.setZOrderMediaOverlay(true);
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setPreserveEGLContextOnPause(true);
        addView(this.glSurfaceView);
    }

    protected GLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    /**
     * Index 0 is re-read after each add, so adding further worlds never changes currentWorld.
     */
    protected void addWorld(VRWorld world) {
        worlds.add(world);
        currentWorld = worlds.get(0);
    }

    /**
     * Like the other delegating methods, this throws NullPointerException if no world has been
     * added yet.
     */
    public void setDevice(VRDevice device) {
        currentWorld.setDevice(device);
    }

    public void setWorldTracker(IQBVRTracker tracker) {
        currentWorld.setTracker(tracker);
    }

    public void setWorldController(QBVRController controller) {
        currentWorld.setController(controller);
    }

    public void setOrientation(int orientation) {
        currentWorld.setOrientation(orientation);
    }

    public int getOrientation() {
        return currentWorld.getOrientation();
    }

    /**
     * Render mode 0 counts as ready; setVRPlayMode(true) writes 0 and false writes 1, so this
     * reports whether VR play mode is set.
     */
    public boolean isWorldReady() {
        return currentWorld.getRenderMode() == 0;
    }

    public void setVRPlayMode(boolean playVR) {
        currentWorld.setRenderMode(playVR ? 0 : 1);
    }

    /**
     * Callbacks are installed before createWorld so the ready event can reach this view; they are
     * reinstalled here because a destroy detaches them.
     */
    public void startWorld() {
        currentWorld = worlds.get(0);
        currentWorld.setEventCallback(internalWorldEventCallback);
        currentWorld.setRenderCallback(internalRenderCallback);
        currentWorld.createWorld();
    }

    /**
     * Resume and pause both act on the world first and the GL surface second.
     */
    public void resumeWorld() {
        currentWorld.resumeWorld();
        glSurfaceView.onResume();
    }

    public void pauseWorld() {
        currentWorld.pauseWorld();
        glSurfaceView.onPause();
    }

    /**
     * Destroys the world with false, the counterpart of exit, which passes true.
     */
    public void releaseWorld() {
        currentWorld.destroyWorld(false);
    }

    /**
     * Ends the world as the user's exit (the back key): the world callbacks hear it destroyed
     * with true.
     */
    public void exit() {
        currentWorld.destroyWorld(true);
    }

    public int getWorldStatus() {
        return currentWorld.getStatus();
    }

    public void setRenderCallback(IRenderCallback callback) {
        renderCallback = callback;
    }

    /**
     * Duplicates by equals are ignored, so a callback is notified at most once per event.
     */
    public void addWorldEventCallback(IWorldEventCallback callback) {
        if (!worldEventCallbacks.contains(callback)) {
            worldEventCallbacks.add(callback);
        }
    }

    public void removeWorldEventCallback(IWorldEventCallback callback) {
        if (worldEventCallbacks.contains(callback)) {
            worldEventCallbacks.remove(callback);
        }
    }

    /**
     * Package-private, so only subclasses in this package can implement these hooks.
     */
    abstract void onWorldDestroyed(VRWorld world);

    abstract void onWorldCreated(VRWorld world);

    abstract void onRenderModeChanged(VRWorld world, int mode);

    public interface IWorldEventCallback {
        void onRenderModeChanged(VRBaseView vrBaseView, int mode);

        void onWorldCreated(VRBaseView vrBaseView);

        void onWorldDestroyed(VRBaseView vrBaseView, boolean visible);
    }

    public interface IRenderCallback {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }
}
