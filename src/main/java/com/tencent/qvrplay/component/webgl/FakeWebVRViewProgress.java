/*
 * Estimates page-load progress for a WebVR view as a float that runs from 0 up to at most 0.98.
 * Before markInjected is called, setProgress maps the browser's 0–100 progress into the range
 * 0–initialProgress. After markInjected, getProgress ignores that value and grows linearly with
 * the seconds since injection, over expectedLoadSeconds.
 */
package com.tencent.qvrplay.component.webgl;

import com.tencent.qvrplay.component.log.QLog;

public class FakeWebVRViewProgress {
    private static final String TAG = "FakeWebVRViewProgress";
    private long createdTimeMillis = System.currentTimeMillis();
    private long injectTimeMillis;
    private boolean injected;
    private float progress;
    public static float expectedLoadSeconds = 11;
    public static float initialProgress = 0.45f;

    /**
     * Example: a browser progress of 50 becomes 0.5 × 0.45 = 0.225.
     */
    public void setProgress(int progress){
        this.progress = (progress/100f) * initialProgress;
    }

    /**
     * Only the first call records the injection time, so later calls do not restart the time-based
     * ramp.
     */
    public void markInjected() {
        if (!injected) {
            injected = true;
            injectTimeMillis = System.currentTimeMillis();
        }
    }

    public void logTiming(){
        QLog.debug(TAG,"inject time " + (System.currentTimeMillis() - injectTimeMillis) + "  loaded time "
                + (System.currentTimeMillis() - createdTimeMillis));
    }

    public float getProgress() {
        float currentSeconds = (System.currentTimeMillis() - injectTimeMillis) / 1000f;
        if (injected) {
            // Example: 5.5 s after injection this gives 0.45 + 0.5 × 0.55 = 0.725; the 0.98 cap is
            // reached after about 10.6 s.
            progress = initialProgress + (currentSeconds / expectedLoadSeconds) * (1 - initialProgress);
        }
        QLog.debug(TAG,"current progress " + progress);
        if (progress > 0.98){
            progress = 0.98f;
        }
        return progress;
    }
}
