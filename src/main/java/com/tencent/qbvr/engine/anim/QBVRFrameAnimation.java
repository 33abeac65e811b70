/*
 * Flipbook animation that steps a target through a list of textures, each shown for its own
 * duration, after an initial delay. Total duration is summed lazily and cached, with -1 marking
 * the cache stale after any frame change. The animation owns its textures: removing a frame or
 * disposing deletes them with GLES20, so those calls need the GL context current on the calling
 * thread.
 */
package com.tencent.qbvr.engine.anim;

import android.opengl.GLES20;

import com.tencent.qbvr.engine.base.QBVRContext;

import java.util.ArrayList;
import java.util.List;

public class QBVRFrameAnimation implements QBVRAnimation {
    private List<QBVRFrameInfo> frames;
    private QBVRFramableTarget framableTarget = null;
    private float delay = 0;
    /**
     * Non-positive values, including the default -1, loop forever; a positive value ends after
     * that many passes.
     */
    private int loopCount = -1;

    private float cachedTotalDuration = -1;
    private float elapsed = 0;

    public QBVRFrameAnimation() {
        frames = new ArrayList<QBVRFrameInfo>();
    }

    @Override
    public QBVRTarget getTarget() {
        return getFramableTarget();
    }

    public QBVRFramableTarget getFramableTarget() {
        return framableTarget;
    }

    public void setFramableTarget(QBVRFramableTarget framableTarget) {
        this.framableTarget = framableTarget;
    }

    public int addFrame(int texture, float duration) {
        cachedTotalDuration = -1;
        frames.add(new QBVRFrameInfo(texture, duration));
        // Returns the new frame count, not the index of the added frame.
        return frames.size();
    }

    public int removeFrame(int index) {
        cachedTotalDuration = -1;
        QBVRFrameInfo removed = frames.remove(index);
        GLES20.glDeleteTextures(1, new int[]{removed.textureId}, 0);
        return frames.size();
    }

    public int getFrameCount() {
        return frames.size();
    }

    public float getDelay() {
        return delay;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public float getTotalDuration() {
        if (cachedTotalDuration < 0) {
            float totalDuration = 0;
            for (QBVRFrameInfo frame : frames) {
                totalDuration += frame.duration;
            }

            cachedTotalDuration = totalDuration;
        }
        return cachedTotalDuration;
    }

    @Override
    public boolean update(QBVRContext context, float dt) {
        // With no frames there is nothing to show, so the animation reports itself finished.
        if (frames.isEmpty()) {
            return false;
        }

        elapsed += dt;
        float time = elapsed - delay;
        if (time <= 0) {
            return true;
        }

        float duration = getTotalDuration();
        int loop = (int) (time / duration);
        if (loopCount > 0 && loop >= loopCount) {
            return false;
        }

        float remain = time - loop * duration;
        int current = -1;
        float addup = 0;
        // Picks the first frame whose cumulative end time reaches remain: durations 0.1, 0.2, 0.3
        // and time 0.75 give loop 1 and remain 0.15, so frame 1.
        for (int i = 0; i < frames.size(); i++) {
            addup += frames.get(i).duration;
            if (addup >= remain) {
                current = i;
                break;
            }
        }

        if (current >= 0 && framableTarget != null) {
            framableTarget.setFrame(frames.get(current).textureId);
        }
        return true;
    }

    @Override
    public void dispose() {
        for (QBVRFrameInfo info : frames) {
            int[] textures = new int[]{info.textureId};
            GLES20.glDeleteTextures(1, textures, 0);
        }
        frames.clear();
        cachedTotalDuration = -1;
        // Resetting elapsed means the delay runs again if the animation is reused after frames are
        // added anew.
        elapsed = 0;
    }

    private static class QBVRFrameInfo {
        public int textureId;
        public float duration;

        public QBVRFrameInfo(int texId, float duration) {
            textureId = texId;
            this.duration = duration;
        }
    }
}
