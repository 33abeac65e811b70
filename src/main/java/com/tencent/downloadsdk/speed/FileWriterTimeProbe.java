/*
 * Measures how long a file writer runs and splits that wall-clock span into idle and writing time.
 * Call markStart first, bracket each wait with markIdleStart and addIdleTime, then call logTimes,
 * which stamps the end and logs all three figures.
 */
package com.tencent.downloadsdk.speed;

import com.tencent.qvrplay.component.log.QLog;

public class FileWriterTimeProbe {
  private static final String TAG = "FileWriterSpeedProbe";

  public long startTime;
  public long endTime;
  public long costTime;
  public long idleTime;
  public long writeTime;
  private long idleStartTime;

  public void markStart() {
    startTime = System.currentTimeMillis();
  }

  public void markIdleStart() {
    idleStartTime = System.currentTimeMillis();
  }

  public void addIdleTime() {
    idleTime += System.currentTimeMillis() - idleStartTime;
  }

  public void logTimes() {
    endTime = System.currentTimeMillis();
    costTime = endTime-startTime;
    writeTime = costTime-idleTime;
    QLog.debug(TAG,"FileWriter cost time:"+costTime);
    QLog.debug(TAG,"FileWriter idle time:"+idleTime);
    QLog.debug(TAG,"FileWriter write time:"+writeTime);
  }
}
