package com.tencent.qbvr.engine.node;

import android.graphics.SurfaceTexture;

/**
 * A shape that shows the frames of a SurfaceTexture (the player's output).
 */
public abstract class QBVRVideoNode extends QBVRShape {
    public abstract SurfaceTexture getSurfaceTexture();

    public abstract void setSurfaceTexture(SurfaceTexture surfaceTexture);

    /** Detaches the SurfaceTexture and hands it back; the node keeps no reference. */
    public abstract SurfaceTexture releaseSurfaceTexture();

    /** Releases the node's GL resources in the context it was prepared with (on the GL thread). */
    public void releaseContext() {
        if (context != null) {
            releaseAll(context);
        }
    }
}
