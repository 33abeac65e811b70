/*
 * Estimates one channel's transfer speed in bytes per second from byte counts reported as they
 * arrive. start must run first to set the window and segment start times. addBytes updates a
 * smoothed speed, and stop folds in the last window and logs the segment's average over
 * totalBytes.
 */
package com.tencent.downloadsdk.speed;

import com.tencent.qvrplay.component.log.QLog;

public class SpeedProbe {

  private static final String TAG = "SpeedProbe";
  // 测速间隔
  public long intervalMs;
  // 总大小（仅用于计算速度）
  public long totalBytes;
  // 当前测速窗内累计的字节数
  public long windowBytes;
  // 当前测速段开始时间
  public long segStartTime;
  // 当前测速段结束时间
  public long segEndTime;
  // 当前测速段时间
  public long segTime;
  // 测速窗开始时间
  private long windowStartTime;
  // 速度(div 1024=KB/s)
  public long speed;
  // 当前测速段的速度
  public long segSpeed;

  public SpeedProbe(long intervalMs){
    QLog.error("speed","SpeedProbe:"+intervalMs);
    this.intervalMs = intervalMs;
  }

  // 添加bytes
  public long addBytes(long bytes) {
    windowBytes += bytes;
    long now = System.currentTimeMillis();
    long timeInterval = now - windowStartTime;
    // 时间间隔为0时无法计算速度
    if (timeInterval != 0) {
      // The first call with a nonzero interval takes the raw window speed and does not reset the
      // window. Later calls blend only once a window spans intervalMs, weighting the new sample 1
      // to 3 against the old one: a new 200000 B/s with an old 100000 gives 125000.
      if (speed == 0) {
        speed = windowBytes * 1000 / timeInterval;
      }else if (timeInterval >= intervalMs) {
        speed = (windowBytes * 1000/timeInterval + speed *3)/4;
        windowBytes = 0;
        windowStartTime = now;
      }
    }
    totalBytes += bytes;
    return speed;
  }

  // 测速开始
  public void start() {
    segStartTime = System.currentTimeMillis();
    windowStartTime = segStartTime;
  }

  // 测速结束
  public long stop() {
    segEndTime = System.currentTimeMillis();
    long timeInterval = segEndTime - windowStartTime;
    if (timeInterval != 0) {
      long _speed = windowBytes * 1000/timeInterval;
      if(speed == 0)
        speed = _speed;
      else
        speed = (_speed + speed *3)/4;
    }
    segTime = segEndTime - segStartTime;
    if(segTime != 0) {
      segSpeed = totalBytes * 1000 / segTime;
      QLog.info(TAG,"seg bytes:["+totalBytes+"BYTE]"+"  seg time:["+segTime+"ms]" + " seg speed:[" + (segSpeed/1024) + "KB/s]");
    }

    return segSpeed;
  }

}
