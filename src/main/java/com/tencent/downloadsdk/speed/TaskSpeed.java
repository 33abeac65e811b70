/*
 * Tracks one download task's elapsed time and bytes across start and finish pairs and keeps one
 * SpeedProbe per channel. Totals are persisted through TaskSpeedTable. Probes live in two parallel
 * lists, where the same index links a channel to its probe, and the synchronized methods guard
 * those lists. The constructor passes this object to loadTaskSpeed so that stored values can fill
 * its fields.
 */
package com.tencent.downloadsdk.speed;

import com.tencent.downloadsdk.storage.table.TaskSpeedTable;

import java.util.ArrayList;

public class TaskSpeed {

  public static final String TAG = "TaskSpeed";
  private static final String UNIT = "KB/s";
  // 任务ID
  public String taskId;
  // 开始时间
  public long startTime;
  // 任务总开始时间（暂停后跟开始时间不一样）
  public long totalStartTime;
  // 结束时间
  public long endTime;
  // 任务总时间（多个分段时间累加）
  public long totalTime;
  // 总下载量
  public long totalBytes;
  // 所有地址通道的下载速度对象集合
  private ArrayList<Long> probeKeys;
  private ArrayList<SpeedProbe> probes;
  private TaskSpeedTable speedTable;

  public TaskSpeed(String taskId) {
    this.taskId = taskId;
    this.probeKeys = new ArrayList<Long>();
    this.probes = new ArrayList<SpeedProbe>();
    this.speedTable = new TaskSpeedTable();
    speedTable.loadTaskSpeed(this);
  }

  public static void deleteRecord(String taskId) {
    new TaskSpeedTable().deleteRecord(taskId);
  }

  public static String formatSpeed(long speed) {
    return bytesToKb(speed) + UNIT;
  }

  public static double bytesToKb(long bytes) {
    // Rounds to two decimals: 1000 bytes is 0.9765625 KB, which times 100 is 97.66, rounds to 98
    // and gives 0.98.
    return (double)Math.round(bytes / 1024D * 100) / 100;
  }

  // 根据地址通道获取下载速度对象
  public synchronized SpeedProbe getProbe(long channel, int timeInterval) {
    int index = this.probeKeys.indexOf(channel);
    SpeedProbe probe;
    // A channel seen for the first time gets a new probe; later calls return the existing one and
    // ignore timeInterval.
    if (index == -1) {
      probe = new SpeedProbe(timeInterval);
      this.probeKeys.add(channel);
      this.probes.add(probe);
    }else{
      probe = this.probes.get(index);
    }
    return probe;
  }

  // 开始
  public void start() {
    this.startTime = System.currentTimeMillis();
    if (this.totalStartTime == 0) {
      this.totalStartTime = this.startTime;
    }
  }

  // 结束
  public void finish(long completeBytes) {
    if (startTime != 0) {
      // 结束时间
      this.endTime = System.currentTimeMillis();
      // 总时间
      this.totalTime += this.endTime - this.startTime;
      this.totalBytes = completeBytes;
      this.speedTable.saveTaskSpeed(this.taskId, this.totalBytes, this.startTime, this.endTime, this.totalTime, this.getAverageSpeed());
    }
  }

  // 根据给定的通道ID获取下载速度
  public synchronized long getProbeSpeed(long channel) {
    int index = this.probeKeys.indexOf(channel);
    return index == -1 ? 0 : this.probes.get(index).speed;
  }

  // 重置当前下载状态
  public void reset() {
    startTime = 0;
    totalStartTime = 0;
    endTime = 0;
    totalTime = 0;
    totalBytes = 0;
    this.speedTable.deleteRecord(this.taskId);
  }

  // 计算所有地址通道的速度和
  public synchronized long sumProbeSpeed() {
    long speed = 0;
    for (SpeedProbe probe : probes) {
      speed += probe.speed;
    }
    return speed;
  }

  // 计算所有速度的平均速度
  public long getAverageSpeed() {
    long speed = 0;
    if (this.totalTime > 0) {
      // Bytes per second over the accumulated time: 2048000 bytes in 4000 ms gives 512000, and
      // zero time gives 0.
      speed = this.totalBytes * 1000 / this.totalTime;
    }
    return speed;
  }

}
