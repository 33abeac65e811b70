/*
 * Manages a fixed number of SurfaceTexture-backed external surfaces, each tied to a GL texture,
 * and relays surface and frame events to app listeners on their Handlers. Listeners may be
 * registered before or after initialize(); they are held in a parallel array under a lock and
 * handed to the bundles once those exist. initialize() calls glGenTextures, so it needs a current
 * GL context on the calling thread, and the per-index accessors return defaults until it has run.
 * The render thread polls updateSurfaceTexture each frame, which latches an image only after the
 * frame-available callback has flagged one. Attach and detach calls move the textures between GL
 * contexts, and each attach announces the Surface again.
 */
package com.evvaro.vr.cardboard;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.evvaro.vr.ndk.base.GvrLayout;

import java.util.concurrent.atomic.AtomicBoolean;

public class SurfaceTextureManager {

  private static final String TAG = SurfaceTextureManager.class.getSimpleName();

  /**
   * Listener callbacks indexed by surface ID, kept apart from the bundles so a listener set before
   * initialize() is kept and applied once the bundles are created.
   */
  private final ExternalSurfaceCallback[] surfaceTextureCallbacks;
  private final SurfaceTextureBundle[] surfaceTextureBundleList;
  private final Object callbackInitLock = new Object();
  /**
   * Gates every per-index accessor through isValidId; it becomes true only after all bundles
   * exist.
   */
  private AtomicBoolean isInitialized;

  public SurfaceTextureManager(int numSurfaces) {
    this.surfaceTextureCallbacks = new ExternalSurfaceCallback[numSurfaces];
    this.surfaceTextureBundleList = new SurfaceTextureBundle[numSurfaces];
    this.isInitialized = new AtomicBoolean(false);
  }

  public void initialize() {
    // Bundles are built before the flag is set, so any thread that sees isInitialized true also
    // sees a filled array.
    for (int i = 0; i < surfaceTextureBundleList.length; ++i) {
      surfaceTextureBundleList[i] = new SurfaceTextureBundle(i);
    }

    // Setting the flag and copying callbacks under callbackInitLock pairs with
    // setExternalSurfaceListener: a listener registered concurrently is either copied here or
    // applied directly there, never skipped.
    synchronized (callbackInitLock) {
      isInitialized.set(true);
      for (int i = 0; i < surfaceTextureCallbacks.length; ++i) {
        ExternalSurfaceCallback callback = surfaceTextureCallbacks[i];
        if (callback != null) {
          surfaceTextureBundleList[i].setExternalSurfaceCallback(callback);
        }
      }
    }
  }

  public boolean isInitialized() {
    return isInitialized.get();
  }

  public void shutdown() {
    // getAndSet makes a second shutdown find false and release nothing twice.
    if (isInitialized.getAndSet(false)) {
      for (int i = 0; i < surfaceTextureBundleList.length; ++i) {
        surfaceTextureBundleList[i].destroy();
      }
    }
  }

  public void setExternalSurfaceListener(int id, final GvrLayout.ExternalSurfaceListener listener,
          Handler callbackHandler) {
    // The ID is checked against the array length rather than through isValidId, so listeners can
    // be set before initialize().
    if (id >= surfaceTextureCallbacks.length || id < 0) {
      Log.e(TAG,
              new StringBuilder(59)
                      .append("Error: Cannot set listener. No Surface with ID: ")
                      .append(id)
                      .toString());
      return;
    }

    if (listener == null || callbackHandler == null) {
      Log.e(TAG,
              "Error: Cannot set ExternalSurfaceListener. "
                      + "Must provide a non-null ExternalSurfaceListener and Handler.");
      return;
    }

    ExternalSurfaceCallback callback = new ExternalSurfaceCallback(listener, callbackHandler);

    synchronized (callbackInitLock) {
      surfaceTextureCallbacks[id] = callback;
      if (isInitialized.get()) {
        surfaceTextureBundleList[id].setExternalSurfaceCallback(callback);
      }
    }
  }

  public int getSurfaceCount() {
    return surfaceTextureBundleList.length;
  }

  public int getGLTextureHandle(int index) {
    if (isValidId(index)) {
      return surfaceTextureBundleList[index].getGlTextureHandle();
    } else {
      return 0;
    }
  }

  public Surface getSurface(int index) {
    if (isValidId(index)) {
      // Each call wraps the same SurfaceTexture in a new Surface.
      return new Surface(surfaceTextureBundleList[index].getSurfaceTexture());
    } else {
      return null;
    }
  }

  /**
   * True only when a frame arrived since the last call; with one frame between two calls, the
   * first returns true and the second false.
   */
  public boolean updateSurfaceTexture(int index) {
    if (isValidId(index)) {
      return surfaceTextureBundleList[index].updateSurfaceTexture();
    } else {
      return false;
    }
  }

  public long getUpdateSurfaceTextureTimestamp(int index) {
    if (isValidId(index)) {
      return surfaceTextureBundleList[index].getTimestamp();
    } else {
      return 0;
    }
  }

  /**
   * Valid IDs get the bundle's own array, which the next successful update overwrites in place;
   * invalid ones get a fresh identity matrix.
   */
  public float[] getUpdateSurfaceTextureTransformMatrix(int index) {
    if (isValidId(index)) {
      return surfaceTextureBundleList[index].getTransformMatrix();
    } else {
      // Return an identity matrix.
      float[] identity = new float[16];
      Matrix.setIdentityM(identity, 0);
      return identity;
    }
  }

  public void attachSurfaceTextureToCurrentGLContext(int index) {
    if (isValidId(index)) {
      surfaceTextureBundleList[index].attachToCurrentGLContext();
    }
  }

  public void attachAllToCurrentGLContext() {
    if (isInitialized.get()) {
      for (SurfaceTextureBundle surface : surfaceTextureBundleList) {
        surface.attachToCurrentGLContext();
      }
    }
  }

  public void detachSurfaceTextureFromCurrentGLContext(int index) {
    if (isValidId(index)) {
      surfaceTextureBundleList[index].detachFromCurrentGLContext();
    }
  }

  public void detachAllFromCurrentGLContext() {
    if (isInitialized.get()) {
      for (SurfaceTextureBundle surface : surfaceTextureBundleList) {
        surface.detachFromCurrentGLContext();
      }
    }
  }

  /**
   * Initialization is checked first, so before initialize() even an in-range ID is rejected with
   * that log.
   */
  private boolean isValidId(int id) {
    if (!isInitialized.get()) {
      Log.e(TAG, "Error: external surfaces have not been initialized");
      return false;
    }
    if (id >= surfaceTextureBundleList.length || id < 0) {
      Log.e(TAG,
              new StringBuilder(38)
                      .append("Error: No Surface with ID: ")
                      .append(id)
                      .toString());
      return false;
    }
    return true;
  }

  /**
   * Pairs a listener with the Handler whose thread runs its methods.
   */
  private static class ExternalSurfaceCallback {
    private final GvrLayout.ExternalSurfaceListener listener;
    private final Handler handler;
    /**
     * Built once so each frame posts the same Runnable without allocating.
     */
    private final Runnable frameAvailableRunnable;

    public ExternalSurfaceCallback(GvrLayout.ExternalSurfaceListener listener, Handler handler) {
      this.listener = listener;
      this.handler = handler;
      final GvrLayout.ExternalSurfaceListener runnableListener = this.listener;
      this.frameAvailableRunnable = new Runnable() {
        @Override
        public void run() {
          runnableListener.onFrameAvailable();
        }
      };
    }

    public void postOnAvailable(final Surface surface) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.onSurfaceAvailable(surface);
        }
      });
    }

    public void postOnFrameAvailable() {
      handler.post(frameAvailableRunnable);
    }
  }

  private static class SurfaceTextureBundle {
    private final Object hasNewFrameLock = new Object();
    private final Object appListenerLock = new Object();
    private final int id;
    private SurfaceTexture surfaceTexture;
    private int glTextureHandle;
    /**
     * Set by the frame-available callback and cleared by updateSurfaceTexture, both times under
     * hasNewFrameLock.
     */
    private boolean hasNewFrameUnsafe;
    private ExternalSurfaceCallback surfaceTextureListener;
    private float[] transformMatrix;
    private long timestamp;
    /**
     * Volatile because attach and detach read it outside appListenerLock while another thread may
     * write it under that lock.
     */
    private volatile boolean isAttachedToGLContext;

    public SurfaceTextureBundle(int id) {
      this.id = id;
      hasNewFrameUnsafe = false;
      timestamp = 0;

      transformMatrix = new float[16];
      Matrix.setIdentityM(transformMatrix, 0);

      int[] buffer = new int[1];
      // The new texture is made in the calling thread's current context and the SurfaceTexture is
      // built on it, which is why the bundle starts out marked attached.
      GLES20.glGenTextures(1, buffer, 0);

      glTextureHandle = buffer[0];
      surfaceTexture = new SurfaceTexture(glTextureHandle);

      surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture unused) {
          // The frame flag and the listener use separate locks, so a concurrent
          // setExternalSurfaceCallback cannot swap the listener mid-notification and the flag
          // update is not held up by it.
          synchronized (hasNewFrameLock) {
            hasNewFrameUnsafe = true;
          }
          synchronized (appListenerLock) {
            if (surfaceTextureListener != null) {
              surfaceTextureListener.postOnFrameAvailable();
            }
          }
        }
      });
      isAttachedToGLContext = true;
    }

    public void setExternalSurfaceCallback(ExternalSurfaceCallback surfaceTextureListener) {
      synchronized (appListenerLock) {
        this.surfaceTextureListener = surfaceTextureListener;
        // The Surface is announced only while attached; if detached, attachToCurrentGLContext
        // posts it once reattached.
        if (isAttachedToGLContext) {
          this.surfaceTextureListener.postOnAvailable(new Surface(surfaceTexture));
        }
      }
    }

    public SurfaceTexture getSurfaceTexture() {
      return surfaceTexture;
    }

    public int getGlTextureHandle() {
      return glTextureHandle;
    }

    public void attachToCurrentGLContext() {
      if (isAttachedToGLContext) {
        Log.e(TAG, new StringBuilder(71)
                .append("SurfaceTexture with ID ")
                .append(id)
                .append(" is already attached to a GL context.")
                .toString());
      } else {
        // detachFromGLContext deletes the old texture object, so a new name is generated in the
        // context now current.
        int[] buffer = new int[1];
        GLES20.glGenTextures(1, buffer, 0);
        glTextureHandle = buffer[0];

        surfaceTexture.attachToGLContext(glTextureHandle);

        synchronized (appListenerLock) {
          isAttachedToGLContext = true;
          if (surfaceTextureListener != null) {
            surfaceTextureListener.postOnAvailable(new Surface(surfaceTexture));
          }
        }
      }
    }

    public void detachFromCurrentGLContext() {
      if (!isAttachedToGLContext) {
        Log.e(TAG, new StringBuilder(75)
                .append("SurfaceTexture with ID ")
                .append(id)
                .append(" is already detached from any GL context.")
                .toString());
      } else {
        surfaceTexture.detachFromGLContext();
        // Zero means no texture, so getGLTextureHandle returns 0 until the bundle is reattached.
        glTextureHandle = 0;

        synchronized (appListenerLock) {
          isAttachedToGLContext = false;
        }
      }
    }

    public boolean updateSurfaceTexture() {
      boolean result;
      // Read and clear happen in one locked step, so a frame arriving just after is flagged for
      // the next call rather than lost.
      synchronized (hasNewFrameLock) {
        result = hasNewFrameUnsafe;
        hasNewFrameUnsafe = false;
      }

      if (result) {
        // updateTexImage needs the texture's GL context current on this thread; the matrix and
        // timestamp change only when a frame is latched, otherwise the earlier values stay.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);
        timestamp = surfaceTexture.getTimestamp();
      }

      return result;
    }

    public float[] getTransformMatrix() {
      return transformMatrix;
    }

    public long getTimestamp() {
      return timestamp;
    }

    public void destroy() {
      // Called from shutdown only, once per bundle.
      surfaceTexture.release();
    }
  }
}
