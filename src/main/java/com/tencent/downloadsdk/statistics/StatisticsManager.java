/*
 * Turns a download task's statistics into a flat map from short coded keys to strings and sends it
 * as one event through UserAction.onUserAction under REPORT_TAG. reportTaskStats copies its
 * arguments into the caller's TaskStatsInfo. buildParams then reads that object together with
 * static DownloadSDKConfig values, packs each chunk into one delimited text field and merges
 * custom parameters. Before sending, the map is logged, cut down to the event name if its text
 * form passes 10240 characters, and tagged with its length. A null TaskStatsInfo still produces an
 * event that carries only the event name and a marker.
 */
package com.tencent.downloadsdk.statistics;

import android.text.TextUtils;

import com.tencent.beacon.event.UserAction;
import com.tencent.downloadsdk.DownloadManager;
import com.tencent.downloadsdk.DownloadSDKConfig;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.downloadsdk.utils.DeviceUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public class StatisticsManager {

  /**
   * Each params entry is keyed by one of these short codes rather than by a readable name.
   */
  public static final String KEY_PROTOCOL_VERSION = "B25";
  public static final String KEY_IP_LIST = "B26";
  public static final String KEY_USED_CACHE = "B30";
  public static final String KEY_RESERVED_100 = "B100";
  public static final String KEY_RESERVED_101 = "B101";
  public static final String KEY_RESERVED_102 = "B102";
  public static final String KEY_RESERVED_103 = "B103";
  public static final String KEY_RESERVED_104 = "B104";
  public static final String KEY_RESERVED_105 = "B105";
  public static final String KEY_RESERVED_106 = "B106";
  public static final String KEY_EVENT_NAME = "B110";
  public static final String KEY_EXTRA_INFO = "B111";

  public static final String KEY_RESERVED_120 = "B120";
  public static final String KEY_RESERVED_121 = "B121";
  public static final String KEY_PARAM_SIZE = "B123";
  public static final String REPORT_TAG = "TMDownloadSDK";
  public static final String CHECK_REPORT_TAG = "TMDownloadSDKCheck";
  // ---------------------------------------------------------------
  // 以下为beacon参数的设定
  // ---------------------------------------------------------------
  public static final String KEY_TASK_ID = "B1";               // (string) 任务标识
  public static final String KEY_APP_ID = "B2";
  public static final String KEY_CHANNEL_ID = "B3";            // (string) 渠道号ChannelId
  public static final String KEY_SDK_VERSION = "B4";
  public static final String KEY_USER_AGENT = "B5";            // (string) 自定义UserAgent
  public static final String KEY_SDK_TYPE = "B6";              // (int) 产品ID
  public static final String KEY_DOWNLOAD_TYPE = "B7";         // (long) 下载类型
  public static final String KEY_SOURCE_TYPE = "B8";           // (long) 下载任务来源
  public static final String KEY_REFERER = "B9";               // (string) 自定义referer
  public static final String KEY_PROCESS_NAME = "B10";
  public static final String KEY_DEVICE_MODEL = "B11";         // (string) 设备型号
  public static final String KEY_OS_VERSION = "B12";           // (string) ROM版本
  public static final String KEY_FILE_NAME = "B13";            // (string) 文件名称
  public static final String KEY_COST_TIME = "B14";            // (long) 耗时(ms)
  public static final String KEY_FILE_SIZE = "B15";
  public static final String KEY_DOWNLOAD_BYTES = "B16";
  public static final String KEY_RETRY_TIMES = "B17";
  public static final String KEY_ERROR_CODE = "B18";           // (int) 错误码
  public static final String KEY_FIRST_PACKET_TIME = "B19";    // (long) 第一包耗时
  public static final String KEY_RESPONSE_BODY = "B20";        // (string) 响应内容
  public static final String KEY_RESULT_CODE = "B21";          // (int) 结果码，0表示成功
  public static final String KEY_HTTP_STATUS = "B22";          // (int) http状态码
  public static final String KEY_CHUNK_INFO = "B23";           // (string) chunk信息
  public static final String KEY_RESERVED_24 = "B24";
  // ---------------------------------------------------------------

  private static HashMap<String, String> buildParams(TaskStatsInfo taskStatsInfo) {
    HashMap<String, String> params = new HashMap<>();
    params.put(KEY_TASK_ID, taskStatsInfo.taskId);
    params.put(KEY_APP_ID, DownloadSDKConfig.androidId);
    params.put(KEY_CHANNEL_ID, DownloadSDKConfig.macAddress);
    params.put(KEY_SDK_VERSION, DownloadSDKConfig.netType +"");
    // Optional config text is added only when non-empty and is URL-encoded with the
    // single-argument encoder, which uses the platform default charset.
    if (!TextUtils.isEmpty(DownloadSDKConfig.channelId)) {
      params.put(KEY_USER_AGENT, URLEncoder.encode(DownloadSDKConfig.channelId));
    }
    params.put(KEY_SDK_TYPE, DownloadSDKConfig.qdbh +"");
    params.put(KEY_DOWNLOAD_TYPE, taskStatsInfo.downloadType+"");
    params.put(KEY_SOURCE_TYPE, taskStatsInfo.sourceType +"");
    if (!TextUtils.isEmpty(DownloadSDKConfig.quas)) {
      params.put(KEY_REFERER, URLEncoder.encode(DownloadSDKConfig.quas));
    }
    params.put(KEY_PROCESS_NAME, DownloadSDKConfig.getPhoneGuid(DownloadManager.getInstance().getContext()));
    //如果下载失败，则获取更详细的信息
    if(taskStatsInfo.resultCode != 0) {
      params.put(KEY_DEVICE_MODEL,String.valueOf(DeviceUtils.getDeviceModel()));
      params.put(KEY_OS_VERSION, String.valueOf(DeviceUtils.getOsVersion()));
      if(!TextUtils.isEmpty(taskStatsInfo.fileName)) {
        params.put(KEY_FILE_NAME, taskStatsInfo.fileName);
      }
    }
    params.put(KEY_COST_TIME, taskStatsInfo.elapsedTime +"");
    params.put(KEY_FILE_SIZE, taskStatsInfo.downloadBytes +"");
    params.put(KEY_DOWNLOAD_BYTES, taskStatsInfo.retryTimes +"");
    params.put(KEY_RETRY_TIMES, taskStatsInfo.waitTime +"");
    params.put(KEY_ERROR_CODE, taskStatsInfo.errorCode +"");
    params.put(KEY_FIRST_PACKET_TIME, taskStatsInfo.firstPacketTime +"");

    // responseBody can be null when no body was given, and HashMap stores the null value as it is.
    params.put(KEY_RESPONSE_BODY, taskStatsInfo.responseBody);

    params.put(KEY_RESULT_CODE, taskStatsInfo.resultCode +"");
    params.put(KEY_HTTP_STATUS, taskStatsInfo.httpStatus +"");
    // Each chunk becomes one record of comma-separated fields ended by a semicolon, in map
    // iteration order: id, url, IPs, host, retries, connect cost, protocol, server IP, bytes,
    // start, end, size, error, result, reuse flag, CDN IPs, backup IPs and error message. List
    // fields put a plus after every non-empty entry, so IPs a and b give a+b+, and an empty list
    // leaves an empty field.
    if (taskStatsInfo.chunks.size() > 0) {
      StringBuilder sb = new StringBuilder();
      for (ChunkStatsInfo chunkInfo : taskStatsInfo.chunks.values()) {
        sb.append(chunkInfo.chunkId).append(",");
        // url and host must be non-null because they go straight to URLEncoder.encode. Encoding
        // also turns any comma or semicolon in them into escapes, so they cannot split the record.
        sb.append(URLEncoder.encode(chunkInfo.url)).append(",");
        if (chunkInfo.ipList != null) {
          for (String ip : chunkInfo.ipList) {
            if(!TextUtils.isEmpty(ip)) {
              sb.append(URLEncoder.encode(ip)).append("+");
            }
          }
        }
        sb.append(",");
        sb.append(URLEncoder.encode(chunkInfo.host)).append(",");
        sb.append(chunkInfo.retryCount).append(",");
        sb.append(chunkInfo.connectCost).append(",");
        sb.append(chunkInfo.protocol).append(",");
        sb.append(chunkInfo.serverIp).append(",");
        sb.append(chunkInfo.bytesDownloaded).append(",");
        sb.append(chunkInfo.chunkStartTime).append(",");
        sb.append(chunkInfo.chunkEndTime).append(",");
        sb.append(chunkInfo.totalBytes).append(",");
        sb.append(chunkInfo.errorCode).append(",");
        sb.append(chunkInfo.resultCode).append(",");
        sb.append(chunkInfo.reuseFlag).append(",");
        // CDN and backup IPs, protocol and server IP are appended without encoding.
        if (chunkInfo.cdnIpList != null) {
          for (String ip : chunkInfo.cdnIpList) {
            if(!TextUtils.isEmpty(ip)) {
              sb.append(ip).append("+");
            }
          }
        }
        sb.append(",");
        if (chunkInfo.backupIpList != null) {
          for (String ip : chunkInfo.backupIpList) {
            if(!TextUtils.isEmpty(ip)) {
              sb.append(ip).append("+");
            }
          }
        }
        sb.append(",");
        // An empty message adds nothing to the field, while StringBuilder writes a null one as the
        // text null.
        if (!TextUtils.isEmpty(chunkInfo.errorMessage)) {
          sb.append(URLEncoder.encode(chunkInfo.errorMessage));
        }else{
          sb.append(chunkInfo.errorMessage);
        }
        sb.append(";");
      }
      params.put(KEY_CHUNK_INFO, sb.toString());
    }
    params.put(KEY_PROTOCOL_VERSION, taskStatsInfo.sdkType +"");
    // Every IP is followed by a comma, so a and b give a,b,. Entries added by
    // TaskStatsInfo.addCode are error codes and end up here too.
    if ((taskStatsInfo.ipList != null) && (taskStatsInfo.ipList.size() > 0)) {
      StringBuilder sb = new StringBuilder();
      for (String ip : taskStatsInfo.ipList) {
        sb.append(ip).append(",");
      }
      params.put(KEY_IP_LIST, sb.toString());
    }
    // Custom parameters go in after the fixed fields, so a custom key equal to one of them
    // replaces it. The used-cache and extra-info entries are written afterwards, so they win over
    // custom ones.
    if ((taskStatsInfo.extraParams != null) && (taskStatsInfo.extraParams.size() > 0)) {
      params.putAll(taskStatsInfo.extraParams);
    }
    params.put(KEY_USED_CACHE, (taskStatsInfo.usedCache ? 1 : 0) +"");

    // extraInfo starts as an empty string in TaskStatsInfo, so this entry appears only after
    // something sets it.
    if (!TextUtils.isEmpty(taskStatsInfo.extraInfo)) {
      params.put(KEY_EXTRA_INFO, taskStatsInfo.extraInfo);
    }

    return params;
  }

  /**
   * 填充下载任务统计信息并上报，需要传入下载事件名
   * @param eventName 事件名
   * @param taskStatsInfo 单次下载的详细统计信息
   * @param sdkType SDK类型
   * @param fileName 下载文件名
   * @param elapsedTime 下载耗时
   * @param firstPacketTime 第一个包返回的时长
   * @param downloadBytes 已下载的字节数
   * @param retryTimes 重试次数
   * @param waitTime 等待时长
   * @param responseBody http响应内容
   * @param resultCode 类似于error code,0 代表正常，非0代表错误
   * @param httpStatus http响应码
   */
  public static void reportTaskStats(String eventName, TaskStatsInfo taskStatsInfo, int sdkType, String fileName, long elapsedTime, long firstPacketTime, long downloadBytes, long retryTimes, long waitTime, byte[] responseBody, int resultCode, int httpStatus) {
    if (taskStatsInfo != null) {
      // The caller's TaskStatsInfo is changed in place, and buildParams reads these fields back
      // from it.
      taskStatsInfo.fileName = fileName;
      taskStatsInfo.elapsedTime = elapsedTime;
      taskStatsInfo.firstPacketTime = firstPacketTime;
      taskStatsInfo.downloadBytes = downloadBytes;
      taskStatsInfo.retryTimes = retryTimes;
      taskStatsInfo.waitTime = waitTime;
      taskStatsInfo.sdkType = sdkType;

      if (responseBody != null) {
        try {
          // The bytes are decoded with the platform default charset. On failure the stack trace is
          // printed and any earlier responseBody stays.
          taskStatsInfo.responseBody = new String(responseBody);
        }catch (Exception e) {
          e.printStackTrace();
        }
      }
      taskStatsInfo.resultCode = resultCode;
      taskStatsInfo.httpStatus = httpStatus;
      HashMap<String, String> params = buildParams(taskStatsInfo);
      boolean resultOk = (resultCode == 0);
      // The event name is put after buildParams, so it overrides a custom parameter with the same
      // key.
      params.put(KEY_EVENT_NAME, eventName);
      QLog.debug(REPORT_TAG,params.toString());
      if(params != null) {
        // The limit counts the characters of the map's toString form, braces and separators
        // included. Above 10240, every field but the event name is dropped, and success or failure
        // is still marked from resultCode.
        if(params.toString().length() >10*1024) {
          params = new HashMap<String, String>();
          params.put(KEY_EVENT_NAME, eventName);
        }
        // The length is measured before this entry is added, so a trimmed map holding only event
        // x, printed as {B110=x}, reports params size :8.
        params.put(KEY_PARAM_SIZE,"params size :"+params.toString().length());
      }
      UserAction.onUserAction(REPORT_TAG, resultOk, 0, 0, params, true);
    }else{
      // Without task statistics, the event carries only its name and a text marker in the size
      // field, and success is still taken from resultCode.
      HashMap<String, String> params = new HashMap<String, String>();
      boolean resultOk = (resultCode == 0);
      params.put(KEY_EVENT_NAME, eventName);
      params.put(KEY_PARAM_SIZE,"taskStatsInfo is null");
      UserAction.onUserAction(REPORT_TAG, resultOk, 0, 0, params, true);
    }
  }
}
