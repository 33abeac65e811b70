package com.tencent.downloadsdk.statistics;

import java.util.ArrayList;

/**
 * 一个 Chunk 的统计数据。
 */
public class ChunkStatsInfo {

  /**
   * StatisticsManager.buildParams writes these fields as one comma-separated record per chunk in a
   * fixed order; null IP lists give empty segments.
   */
  public long chunkId;                     // (long) chunk标识
  public String url;                   // (string) 下载地址
  public ArrayList<String> ipList;               // (string[]) IP列表
  public String host;                  // (string) 访问host
  public int retryCount;               // (int) 重试次数
  public long connectCost;                 // (long) 连接耗时
  public String serverIp;              // (string) 实际连接的服务器地址
  public String protocol;              // (string) 协议
  public long bytesDownloaded;             // (long) 实际下载字节数
  public long chunkStartTime;              // (long) 开始时间
  public long chunkEndTime;                // (long) 结束时间
  public long totalBytes;                  // (long) chunk尺寸
  public int errorCode;                // (int) 错误码
  public int resultCode;               // (int) 结果码
  public int reuseFlag;                // (int) 复用标记
  public ArrayList<String> cdnIpList;            // (string[]) CDN IP列表
  public ArrayList<String> backupIpList;         // (string[]) 后备IP列表
  public String errorMessage;          // (string) 错误信息
}
