/*
 * Measures a player's download speed and its playing time for statistics reports. startSampling
 * and onPause take readings from the player's byte counter and the wall clock, and getStatValue
 * serves them as keys 21 and 22. startSampling also queues message 1 on a SampleHandler bound to
 * this sampler, and reset clears both the queue and every reading.
 */
package com.tencent.mtt.video.internal.stat;

import android.os.Handler;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.player.PlayerUtils;
import com.tencent.tbs.common.settings.PublicSettingManager;

public class PlaySampler {
    private PlayerUtils player;
    /**
     * A value of -1 means no baseline reading yet, so the first updateSpeed only records one and
     * computes no speed.
     */
    private long lastSampleTime = -1L;
    private long lastResumeTime = -1L;
    private long totalPlayTime = 0L;
    private long playTimeSnapshot = 0L;
    private int speed = -1;
    private int lastBytes = 0;
    Handler handler = null;
    /**
     * Milliseconds; the constructor replaces this default with the WDP_SAMPLE_INTERVAL cloud
     * switch.
     */
    int sampleInterval = 60000;
    private int sampleSeq = -1;

    public PlaySampler(PlayerUtils player) {
        this.player = player;
        this.sampleInterval = PublicSettingManager.getInstance(VideoManager.getInstance().getApplicationContext()).getCloudSwitch("WDP_SAMPLE_INTERVAL", this.sampleInterval);
        this.handler = new SampleHandler(this);
    }

    public void startSampling() {
        updateSpeed();
        // Only set when no play span is open, so repeated starts don't move the start of the span
        // being timed.
        if (this.lastResumeTime <= 0L) this.lastResumeTime = System.currentTimeMillis();
        // The hasMessages check keeps at most one message 1 queued.
        if (!this.handler.hasMessages(1)) this.handler.sendEmptyMessageDelayed(1, 2000L);
    }

    public int getStatValue(int key) {
        switch (key) {
            case 21:
                return (int) this.playTimeSnapshot;
            case 22:
                // Speed stays -1 until two readings exist, so one is taken here once a baseline is
                // present.
                if ((this.speed <= 0) && (this.lastSampleTime > 0)) updateSpeed();
                return this.speed;
        }
        return StringUtils.parseInt(this.player.getString(key), 0);
    }

    final void onPause() {
        if (this.player.isPlaying()) {
            accumulatePlayTime();
            updateSpeed();
            // The accumulated time has already been copied to playTimeSnapshot, so key 21 still
            // reports it after this.
            this.totalPlayTime = 0L;
        }
    }

    private void accumulatePlayTime() {
        if (this.player.isPlaying()) {
            long now = System.currentTimeMillis();
            if (this.lastResumeTime > 0L) {
                this.totalPlayTime += now - this.lastResumeTime;
                // Moving the resume mark to now means the next call adds only the newer span.
                this.lastResumeTime = now;
            }
            this.playTimeSnapshot = this.totalPlayTime;
        }
    }

    private void updateSpeed() {
        int bytes = readBytes();
        long now = System.currentTimeMillis();
        int elapsed;
        if (this.lastSampleTime > 0) {
            elapsed = (int) (now - this.lastSampleTime);
            // Bytes per second, for example 1000 * (500000 - 200000) / 3000 ms = 100000.
            if (elapsed > 0) this.speed = (int) (1000L * (bytes - this.lastBytes) / elapsed);
        }
        this.lastBytes = bytes;
        this.lastSampleTime = now;
    }

    private int readBytes() {
        // If the counter can't be parsed, the previous count is reused, so that interval reads as
        // speed 0.
        return StringUtils.parseInt(this.player.getString(8), this.lastBytes);
    }

    public void reset() {
        // Dropping the queued message stops further timed samples until startSampling runs again.
        this.handler.removeMessages(1);
        this.sampleSeq = -1;
        this.lastResumeTime = -1;
        this.totalPlayTime = 0L;
        this.playTimeSnapshot = 0L;
        this.speed = -1;
        this.lastBytes = 0;
        this.lastSampleTime = -1;
    }

}
