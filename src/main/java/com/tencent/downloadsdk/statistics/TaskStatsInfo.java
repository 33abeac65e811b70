package com.tencent.downloadsdk.statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Collected statistics for one download task, turned into report fields by StatisticsManager.
 */
public class TaskStatsInfo {
  public String taskId;                   // (string) 任务ID
  public HashMap<Long,ChunkStatsInfo> chunks;               // 分片统计信息
  // 用户自定义参数
  public Map<String, String> extraParams;
  public long downloadType;                // (long) 下载类型
  public long sourceType;                  // (long) 下载任务来源
  public ArrayList<String> ipList;               // (string[]) IP列表
  public String fileName;              // (string) 文件名称
  public long elapsedTime;                 // (long) 耗时(ms)
  public long firstPacketTime;             // (long) 第一包耗时
  public long downloadBytes;               // (long) 下载字节数
  public long retryTimes;                  // (long) 重试次数
  public long waitTime;                    // (long) 等待时长
  public int errorCode;               // (int) 错误码
  public int resultCode;               // (int) 下载结果（成功=0）
  public int sdkType;                 //(int) SDK类型
  public String responseBody;          //(string) 服务器返回byte[]，需要转换成string
  public int httpStatus;              //(int) http状态码
  public boolean usedCache;           //(boolean) 是否使用过缓存
  public String extraInfo = "";       //(string) 需要额外上报的字段

  /**
   * Collections start empty rather than null, since buildParams calls chunks.size() without a null
   * check.
   */
  public TaskStatsInfo(String taskId) {
    this.taskId = taskId;
    this.chunks = new HashMap<Long,ChunkStatsInfo>();
    this.extraParams = new HashMap<String, String>();
    this.ipList = new ArrayList<String>();
  }

  public void addCode(int errorCode) {
    ipList.add(errorCode+"");
  }

  public void putParam(String name, String value) {
    putParamAppend(name, value, false);
  }

  /**
   * With append set and an existing value, the new value is joined by "+": "a" then "b" gives
   * "a+b". Otherwise the value replaces any earlier one.
   */
  public void putParamAppend(String name, String value, boolean append) {
    if (append) {
      // 把同样的参数累加，使用+号连接
      String orig = extraParams.get(name);
      if (orig != null) {
        value = orig + "+" + value;
      }
    }
    extraParams.put(name, value);
  }
}
