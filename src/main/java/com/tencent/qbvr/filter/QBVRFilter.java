/*
 * Chains render stages so each one draws into its own offscreen canvas and passes that canvas's
 * texture to the next. Subclasses supply init, draw and release steps. The base class inits a
 * stage lazily, creates the canvas on the first draw, and walks the chain for output and release.
 */
package com.tencent.qbvr.filter;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.util.QBVRCanvas;

public abstract class QBVRFilter {
    protected boolean initialized = false;
    protected int width = 0;
    protected int height = 0;
    protected QBVRCanvas canvas = null;
    protected QBVRFilter nextFilter = null;

    public QBVRFilter(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setNextFilter(QBVRFilter next) {
        // Each call appends at the tail, so stages run in the order they were added.
        if(nextFilter == null) {
            nextFilter = next;
        } else {
            nextFilter.setNextFilter(next);
        }
    }

    public void draw(QBVRContext context, int texture) {
        if(!initialized) {
            onInit(context);
            initialized = true;
        }

        if(canvas == null) {
            canvas = new QBVRCanvas(width, height);
        }

        canvas.begin();
        onDraw(context, texture);
        canvas.end();

        if(nextFilter != null) {
            // The next stage runs only after this canvas has ended, so it reads a finished
            // texture.
            nextFilter.draw(context, canvas.getTextureId());
        }
    }

    public int getOutputTexture() {
        int ret = -1;
        if(nextFilter != null) {
            ret = nextFilter.getOutputTexture();
        } else {
            if(canvas != null) {
                ret = canvas.getTextureId();
            }
        }
        return ret;
    }

    public void release(QBVRContext context) {
        if(canvas != null) {
            canvas.release();
            canvas = null;
        }

        // The initialized flag is not cleared, so a later draw builds a new canvas but does not
        // call onInit again.
        onRelease(context);

        if(nextFilter != null) {
            nextFilter.release(context);
            nextFilter = null;
        }
    }

    public abstract void onInit(QBVRContext context);
    public abstract void onRelease(QBVRContext context);

    public abstract void onDraw(QBVRContext context, int texture);
}
