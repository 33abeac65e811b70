/*
 * Sends one real-time video statistics report as a Runnable. run takes the shared StatContext and
 * marks its error info with an ntf field from the notify flag. It then attaches the video source
 * info to the report request and logs the fields. Last, it wraps the request as a videostat
 * ReportVideoSrcInfo WUP call and hands it, with the context's prevPartialId, to WupStatManager.
 */
package com.tencent.mtt.video.internal.stat;

import com.tencent.common.utils.LogUtils;
import com.tencent.tbs.common.stat.WupStatManager;
import com.tencent.tbs.common.wup.WUPRequest;

class RealTimeStatTask implements Runnable
{
  /**
   * The context is shared, not copied, so changes made in run are seen by anyone else holding it.
   */
  final StatContext context;
  /**
   * Decides the ntf value written into the report: true gives 1, false gives 0.
   */
  final boolean notify;

  RealTimeStatTask(StatContext context, boolean notify)
  {
    this.context = context;
    this.notify = notify;
  }

  @Override
  public void run()
  {
    String ntf = notify?"1":"0";
    LogUtils.d("statdev", "step2:"+notify);

      // The string is changed in place, so each run adds another field, for example "&ntf=1&ntf=0"
      // after two runs.
      context.videoSrcInfo.sErroInfo += "&ntf="+ntf;
      // The source info must be attached before the logging below, which reads it back through
      // reportReq.
      context.reportReq.stVideoSrcInfo = context.videoSrcInfo;
      LogUtils.d("statdev", "doRealTimeStat ErroInfo:" + context.reportReq.stVideoSrcInfo.sErroInfo);

    LogUtils.d("statdev", "doRealTimeStat JavaLog:" + context.reportReq.stVideoSrcInfo.sJavaLog);
    LogUtils.d("statdev", "doRealTimeStat PlayerErrorCode:" + context.reportReq.stVideoSrcInfo.iPlayerErrorCode);
    LogUtils.d("statdev", "doRealTimeStat sWebUrl:" + context.reportReq.stVideoSrcInfo.sWebUrl);
    LogUtils.d("statdev", "doRealTimeStat sSrcUr:" + context.reportReq.stVideoSrcInfo.sSrcUrl);
    LogUtils.d("statdev", "doRealTimeStat iFrom:" + context.reportReq.stVideoSrcInfo.iFrom);
    LogUtils.d("statdev", "doRealTimeStat mPrevPartialId:" + context.prevPartialId);
    LogUtils.d("statdev", "doRealTimeStat SaveTime:" + context.reportReq.stVideoSrcInfo.lSaveTime);
    LogUtils.d("statdev", "doRealTimeStat iHttpStatus:" + context.reportReq.stVideoSrcInfo.iHttpStatus);
    LogUtils.d("statdev", "doRealTimeStat iSniff:" + context.reportReq.stVideoSrcInfo.iSniff);
    LogUtils.d("statdev", "doRealTimeStat lPlayRealTime:" + context.reportReq.stVideoSrcInfo.lPlayRealTime);
    LogUtils.d("statdev", "doRealTimeStat lPlayTotalTime:" + context.reportReq.stVideoSrcInfo.lPlayTotalTime);
    LogUtils.d("statdev", "doRealTimeStat mConnectTime:" + context.reportReq.stVideoSrcInfo.lConnectTime);
    LogUtils.d("statdev", "doRealTimeStat iVideoType:" + context.reportReq.stVideoSrcInfo.iVideoType);
    LogUtils.d("statdev", "doRealTimeStat bAutoPlay:" + context.reportReq.stVideoSrcInfo.bAutoPlay);

    WUPRequest req = new WUPRequest("videostat", "ReportVideoSrcInfo");
    req.put("stVideoSrcReportReq", context.reportReq);
    // The context's prevPartialId goes with the request, the same value logged above.
    WupStatManager.getInstance().sendWUPStatReq(req, context.prevPartialId);
  }
}
