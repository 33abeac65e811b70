package com.tencent.qbvr.extension.vrworld;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.tencent.qbvr.engine.QBVREngine;
import com.tencent.qbvr.engine.input.QBVRController;
import com.tencent.qbvr.engine.node.QBVRNode;
import com.tencent.qbvr.engine.util.QBVROpenGL;
import com.tencent.qbvr.engine.util.QBVRProfile;
import com.tencent.qbvr.extension.utils.MyLog;
import com.tencent.qbvr.extension.vrdevice.VRDevice;
import com.tencent.qbvr.extension.vrdevice.VRProfile;
import com.tencent.qbvr.extension.vrdevice.VRScreenProfile;
import com.tencent.qbvr.sensor.IQBVRTracker;
import com.tencent.qbvr.sensor.QBVRTracker;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A world is created, resumed and paused on request and destroyed at the end. It moves IDLE to
 * CREATED, CREATED or PAUSED to RESUMED, RESUMED to PAUSED, and any of CREATED, RESUMED or PAUSED
 * to DESTROYED. A call made in any other state only logs a warning. A destroyed world can be
 * created again.
 */
public abstract class VRWorld implements GLSurfaceView.Renderer, QBVREngine.IQBVRNativeView {
    protected Handler handler = new Handler();
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static final int STATE_IDLE = 0;
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static final int STATE_CREATED = 1;
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static final int STATE_RESUMED = 2;
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static final int STATE_PAUSED = 3;
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static final int STATE_DESTROYED = 4;

    private IVRWorldEventCallback eventCallback;
    private IVRRenderCallback renderCallback;
    private VRDevice device;
    private boolean hasDevice;
    private QBVRTracker tracker;
    private IQBVRTracker customTracker;
    private QBVREngine engine;
    private QBVRNode rootNode;
    private QBVROpenGL openGL;
    private QBVRController controller;
    private long startTime;
    private int status;
    /**
     * The view is held weakly so the world does not keep it alive. If it has been collected,
     * destroyWorld releases the engine on the calling thread.
     */
    private WeakReference<GLSurfaceView> viewRef;
    private int renderMode;
    private int viewWidth, viewHeight;
    private QBVRProfile profile;
    private float headMatrix[] = new float[16];
    private int orientation;
    @SuppressWarnings({"WeakerAccess", "unused"})
    protected Context context;
    private static final String TAG = VRWorld.class.getSimpleName();

    /**
     * Constructor, associate world with a GLSurfaceView.
     *
     * @param view The GLSurfaceView used by world
     */
    public VRWorld(Context context, GLSurfaceView view) {
        openGL = new QBVROpenGL();
        renderMode = 0;
        // The application context is kept, so the world never holds an activity.
        this.context = context.getApplicationContext();
        viewRef = new WeakReference<>(view);
        // GLSurfaceView accepts setRenderer only once, so each view can back a single world.
        view.setRenderer(this);
        profile = new QBVRProfile();
        status = STATE_IDLE;
        // The rotation is read here so createWorld can set up the tracker even if setOrientation
        // is never called.
        orientation = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        startTime = SystemClock.uptimeMillis();
    }

    /**
     * Set world event callback,if you want to get world state or ready event, you should call this
     * before {@link #createWorld() }
     *
     * @param callback The callback fired on world event
     */
    public void setEventCallback(IVRWorldEventCallback callback) {
        this.eventCallback = callback;
    }

    /**
     * Set render callback for invoking by world renderer, this callback will be invoked
     * before world draw.
     *
     * @param callback The callback for world render
     */
    public void setRenderCallback(IVRRenderCallback callback) {
        this.renderCallback = callback;
    }

    /**
     * Set target VR device.
     *
     * @param device A vr device to get profile from
     */
    public void setDevice(VRDevice device) {
        // The profile is passed to the engine in createWorld. When a device is set,
        // onSurfaceChanged does not pass it again, so call this before createWorld. A null device
        // leaves the earlier profile values in place.
        this.device = device;
        if (this.device == null) {
            hasDevice = false;
        } else {
            hasDevice = true;
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(
                    Context.WINDOW_SERVICE);
            // getRealMetrics includes system bar areas. The older getMetrics may leave them out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.getDefaultDisplay().getRealMetrics(metrics);
            } else {
                wm.getDefaultDisplay().getMetrics(metrics);
            }
            VRScreenProfile sp = null;
            if (device != null) {
                sp = device.getScreenProfile();
                if (sp == null) {
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    // Pixels divided by dpi gives inches, and times 0.0254 gives meters. For
                    // example, 1080 px at 400 dpi is about 0.0686 m.
                    float screenWidth = metrics.widthPixels * 0.0254f / dm.xdpi;
                    float screenHeight = metrics.heightPixels * 0.0254f / dm.ydpi;
                    sp = new VRScreenProfile(screenWidth, screenHeight, 0.003f);
                }
                // getProfile() is used without a null check, so every device must supply a
                // profile.
                VRProfile vrProfile = device.getProfile();
                profile.viewer.lenses.separation = vrProfile.interLensDistance;
                profile.viewer.lenses.screenDistance = vrProfile.screenToLensDistance;
                profile.viewer.lenses.verticalOffset = vrProfile.verticalDistance;
                profile.viewer.lenses.alignment = vrProfile.alignment;
                profile.viewer.maxFov.leftFov = vrProfile.fovLeft;
                profile.viewer.maxFov.rightFov = vrProfile.fovRight;
                profile.viewer.maxFov.lowerFov = vrProfile.fovBottom;
                profile.viewer.maxFov.upperFov = vrProfile.fovTop;
                profile.viewer.distortion.coefficients[0] = vrProfile.distortionK1;
                profile.viewer.distortion.coefficients[1] = vrProfile.distortionK2;
                profile.screen.width = sp.screenWidth;
                profile.screen.height = sp.screenHeight;
                profile.screen.bottomMargin = sp.screenDepth;
                profile.screen.widthPixels = metrics.widthPixels;
                profile.screen.heightPixels = metrics.heightPixels;
                profile.target.distance = VRWorldConfig.Meter.MAX_RANGE;
            }
        }
    }

    /**
     * Set world render mode. Mode 0 turns on the engine's canvas mode, any other mode turns it off.
     *
     * @param mode The render mode to use
     */
    public void setRenderMode(int mode) {
        MyLog.debug(TAG, "setRenderMode:" + mode);
        // Setting the current mode again does nothing and fires no callbacks. Before createWorld
        // the mode is only stored, and createWorld applies it.
        if (renderMode != mode) {
            renderMode = mode;
            if (engine != null) {
                if (renderMode == 0) {
                    engine.setCanvasMode(true);
                } else {
                    engine.setCanvasMode(false);
                }
            }
            onRenderModeChanged(mode);
            if (eventCallback != null) {
                // This callback receives the render mode, not the world status.
                eventCallback.onWorldStateChanged(this, mode);
            }
        }
    }

    /**
     * Get current render mode.
     *
     * @return Return current render mode.
     */
    public int getRenderMode() {
        return renderMode;
    }

    /**
     * Set a customized tracker to change head matrix updating.
     *
     * @param tracker The new tracker you want to use
     */
    @SuppressWarnings("WeakerAccess")
    public void setTracker(IQBVRTracker tracker) {
        customTracker = tracker;
    }

    /**
     * Set a controller that is handed to the engine when the world is created.
     *
     * @param controller The new controller you want to use.
     */
    @SuppressWarnings("WeakerAccess")
    public void setController(QBVRController controller) {
        this.controller = controller;
    }

    /**
     * Get current used tracker instance.
     *
     * @return Get a tracker instance to update head matrix
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public IQBVRTracker getTracker() {
        return customTracker != null ? customTracker : tracker;
    }

    /**
     * Set current screen orientation, the tracker is updated when the value changes.
     *
     * @param orientation Screen orientation set on
     */
    @SuppressWarnings("WeakerAccess")
    public void setOrientation(int orientation) {
        MyLog.debug(TAG, "setOrientation:" + orientation);
        // Only the built-in tracker is updated here; a custom tracker is left alone. ROTATION_180
        // has no case, so the tracker keeps its previous rotation. Keep this mapping in step with
        // the one in createWorld.
        if (this.orientation != orientation) {
            this.orientation = orientation;
            if (tracker != null) {
                switch (orientation) {
                    case Surface.ROTATION_0:
                        tracker.setRotation(0);
                        break;
                    case Surface.ROTATION_90:
                        tracker.setRotation(1);
                        break;
                    case Surface.ROTATION_270:
                        tracker.setRotation(2);
                        break;
                }
            }
        }
    }

    /**
     * Get current set orientation
     *
     * @return The orientation set by setOrientation
     */
    @SuppressWarnings("unused")
    public int getOrientation() {
        return orientation;
    }

    /**
     * Create current vr world: creates the engine and, without a customized tracker, the sensor tracker.
     */
    public final void createWorld() {
        MyLog.debug(TAG, "createWorld:" + startTime);
        if (status != STATE_IDLE && status != STATE_DESTROYED) {
            MyLog.warn(TAG, "can't create world in status:" + status);
        } else {
            // The status is set before the hooks run, so onWorldCreated already sees
            // STATE_CREATED.
            status = STATE_CREATED;
            engine = QBVREngine.createEngine(this);
            engine.setSingleViewMode(false);
            engine.setProfile(profile);
            engine.setEyeOffsetEnabled(true);
            if (renderMode == 0) {
                engine.setCanvasMode(true);
            } else {
                engine.setCanvasMode(false);
            }

            // The sensor tracker is built only when no custom tracker is set. If create returns
            // null, the head matrix is never updated and stays all zero.
            if (customTracker == null) {
                tracker = QBVRTracker.create(context);
                if (tracker != null) {
                    tracker.reset();
                    switch (orientation) {
                        case Surface.ROTATION_0:
                            tracker.setRotation(0);
                            break;
                        case Surface.ROTATION_90:
                            tracker.setRotation(1);
                            break;
                        case Surface.ROTATION_270:
                            tracker.setRotation(2);
                            break;
                    }
                    tracker.setEnabled(true);
                }
            }

            // The controller is applied only here. A later setController takes effect at the next
            // createWorld.
            if (controller != null) {
                engine.setOverrideController(controller);
            }

            onWorldCreated();
            if (eventCallback != null) {
                eventCallback.onWorldReady(this);
            }
        }
    }

    /**
     * Set world root node.
     *
     * @param root The root node you want to use
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    protected void setRootNode(QBVRNode root) {
        rootNode = root;
        // The engine only exists from createWorld until destroy runs, so call this within that
        // window.
        engine.getWorld().addChildIfAbsent(rootNode);
    }

    /**
     * Resume the world, allowed after the world was created or paused.
     */
    public final void resumeWorld() {
        MyLog.debug(TAG, "resumeWorld:" + startTime);
        if (status != STATE_CREATED && status != STATE_PAUSED) {
            MyLog.warn(TAG, "can't resume world in status:" + status);
        } else {
            status = STATE_RESUMED;
            onWorldResume();
        }
    }

    /**
     * Pause the world, allowed only while it is resumed.
     */
    public final void pauseWorld() {
        MyLog.debug(TAG, "pauseWorld:" + startTime);
        if (status != STATE_RESUMED) {
            MyLog.warn(TAG, "can't pause world in status:" + status);
        } else {
            status = STATE_PAUSED;
            onWorldPause();
        }
    }

    /**
     * Destroy current vr world, the tracker is reset and the engine is released on the GL thread
     * when the view is still available.
     */
    public final void destroyWorld(final boolean pause) {
        MyLog.debug(TAG, "destroyWorld:" + startTime);
        if (status != STATE_CREATED && status != STATE_RESUMED && status != STATE_PAUSED) {
            MyLog.warn(TAG, "can't destroy world in status:" + status);
        } else {
            status = STATE_DESTROYED;
            onWorldDestroy();

            // Only the built-in tracker is reset and dropped. A custom tracker stays set.
            if (tracker != null) {
                tracker.reset();
                tracker = null;
            }
            GLSurfaceView glView = viewRef.get();
            if (glView != null) {
                // The engine is released on the GL thread, where its context is current. Until
                // that event runs, getEngine still returns the old engine unless the world is
                // created again.
                final QBVREngine oldEngine = engine;
                glView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (oldEngine != null) {
                            MyLog.debug(TAG, "release objects in : " + Thread.currentThread().getName());
                            oldEngine.release();
                            if (engine == oldEngine) {
                                engine = null;
                            }
                        }
                    }
                });
            } else {
                MyLog.debug(TAG, "release objects in : " + Thread.currentThread().getName());
                if (engine != null) {
                    engine.release();
                    engine = null;
                }
            }
            if (eventCallback != null) {
                // The pause flag is only forwarded to the callback.
                eventCallback.onWorldVisibilityChanged(this, pause);
            }
        }
    }

    /**
     * Set current world status.
     *
     * @param status one of {@link #STATE_IDLE},{@link #STATE_CREATED},{@link #STATE_RESUMED},
     *               {@link #STATE_PAUSED},{@link #STATE_DESTROYED}
     */
    private void setStatus(int status) {
        this.status = status;
    }

    /**
     * Get current world status.
     *
     * @return one of {@link #STATE_IDLE},{@link #STATE_CREATED},{@link #STATE_RESUMED},
     * {@link #STATE_PAUSED},{@link #STATE_DESTROYED}
     */
    public int getStatus() {
        return status;
    }

    /**
     * Stop engine.
     */
    @SuppressWarnings("unused")
    public void stopEngine() {
        if (engine != null) {
            engine.requestReset();
        }
    }

    /**
     * Get engine instance.
     *
     * @return Current used engine instance,return null if engine not created yet.
     */
    @SuppressWarnings("unused")
    public QBVREngine getEngine() {
        return engine;
    }

    /**
     * These hooks are package-private, so only subclasses in this package can implement them.
     */
    abstract void onRenderModeChanged(int mode);

    abstract void onWorldCreated();

    abstract void onWorldResume();

    abstract void onWorldPause();

    abstract void onWorldDestroy();

    // ---------------------------------------------------------------------------------------------
    // Base surface renderer implementations.
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (renderCallback != null) {
            renderCallback.onSurfaceCreated(gl, config);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Without a device, the screen size is recomputed from each new surface size. For example,
        // 1920 px at xdpi 480 gives 0.1016 m. With a device, the setDevice values stay. This runs
        // only once the engine exists.
        if (device == null && engine != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            profile.screen.widthPixels = width;
            profile.screen.heightPixels = height;
            profile.screen.width = width * 0.0254f / dm.xdpi;
            profile.screen.height = height * 0.0254f / dm.ydpi;
            engine.setProfile(profile);
        }
        viewWidth = width;
        viewHeight = height;
        if (renderCallback != null) {
            renderCallback.onSurfaceChanged(gl, width, height);
        }
    }

    /**
     * Returns the last width from onSurfaceChanged, or 0 before the first call.
     */
    @Override
    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * Returns the last height from onSurfaceChanged, or 0 before the first call.
     */
    @Override
    public int getViewHeight() {
        return viewHeight;
    }

    @Override
    public int getX() {
        return 0;
    }

    @Override
    public int getY() {
        return 0;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (renderCallback != null) {
            renderCallback.onDrawFrame(gl);
        }

        // The render callback has already drawn by this point. A custom tracker takes precedence
        // over the built-in one.
        if (customTracker != null) {
            customTracker.getHeadMatrix(headMatrix, 0);
        } else if (tracker != null) {
            tracker.getHeadMatrix(headMatrix, 0);
        }

        // All engine work goes inside this save/restore pair. Keep any new engine calls between
        // the two.
        openGL.saveState();
        if (engine != null) {
            engine.applyViewMatrix(headMatrix);
            engine.update();
        }
        openGL.restoreState();
    }
}
