/*
 * Tracks played time and frame rate for one VideoPlayer and answers numeric stat queries.
 * scheduleSample takes an fps sample, starts the play-time clock if it is not running, and queues
 * message 1 on PlaybackStatsHandler after 2000 ms unless one is already pending. stopAccounting
 * adds the time since the last mark, refreshes fps and zeroes the running total. reset cancels
 * message 1 and returns every field to its starting value.
 */
package com.tencent.mtt.video.internal.stats;

import android.os.Handler;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.player.VideoPlayer;
import com.tencent.tbs.common.settings.PublicSettingManager;

public class PlaybackStats {
  private VideoPlayer player;

  /**
   * A value of -1 means no timestamp has been taken yet; the `> 0` checks rely on this.
   */
  private long lastSampleTimeMs = -1L;
  private long lastPlayTimeMs = -1L;
  private long playedTimeMs = 0L;
  private long playedTimeSnapshot = 0L;
  private int fps = -1;
  private int lastFrameCount = 0;
  Handler handler = null;
  int sampleInterval = 60000;
  private int pendingFlag = -1;

  public PlaybackStats(VideoPlayer player) {
    this.player = player;
    // The cloud switch can override the 60000 ms default.
    this.sampleInterval = PublicSettingManager.getInstance(VideoManager.getInstance().getApplicationContext()).getCloudSwitch(
        "WDP_SAMPLE_INTERVAL", sampleInterval);
    handler = new PlaybackStatsHandler(this);
  }

  public void scheduleSample() {
    sampleFps();
    if (lastPlayTimeMs <= 0) lastPlayTimeMs = System.currentTimeMillis();
    if (!handler.hasMessages(1)) {
      handler.sendEmptyMessageDelayed(1, 2000);
    }
  }

  public int getStat(int key) {
    switch (key) {
      case 21: {
        // This holds the total from the last accumulation, so it keeps its value after
        // stopAccounting zeroes playedTimeMs. The cast to int truncates it.
        return (int) playedTimeSnapshot;
      }
      case 22: {
        // A lazy refresh: if an earlier sample exists but no rate has been worked out yet, one
        // more sample can produce it.
        if (fps <= 0 && lastSampleTimeMs > 0) {
          sampleFps();
          return fps;
        }
        return fps;
      }
      default: {
        return StringUtils.parseInt(player.getData(key), 0);
      }
    }
  }

  final void stopAccounting() {
    if (player.isActive()) {
      accumulatePlayTime();
      sampleFps();
      playedTimeMs = 0;
    }
  }

  private void accumulatePlayTime() {
    if (player.isActive()) {
      long currentMs = System.currentTimeMillis();
      // Counts only once scheduleSample has set a timestamp to measure from.
      if (lastPlayTimeMs > 0) {
        playedTimeMs += (currentMs - lastPlayTimeMs);
        lastPlayTimeMs = currentMs;
      }
      playedTimeSnapshot = playedTimeMs;
    }
  }

  // Frames per second since the previous sample.
  private void sampleFps() {
    int frames = getFrameCount();
    long currentMs = System.currentTimeMillis();
    if (lastSampleTimeMs > 0) {
      int diffTime = (int) (currentMs - lastSampleTimeMs);
      if (diffTime > 0)
        fps = (frames - lastFrameCount) * 1000 / diffTime;
    }
    lastFrameCount = frames;
    lastSampleTimeMs = currentMs;
  }

  private int getFrameCount() {
    // If frame data 8 cannot be parsed, the previous count is returned, so the next delta is 0
    // instead of a jump.
    return StringUtils.parseInt(player.getData(8), lastFrameCount);
  }

  public void reset() {
    handler.removeMessages(1);
    pendingFlag = -1;
    lastPlayTimeMs = -1L;
    playedTimeMs = 0L;
    playedTimeSnapshot = 0L;
    fps = -1;
    lastFrameCount = 0;
    lastSampleTimeMs = -1L;
  }
}
