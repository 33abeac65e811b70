/*
 * Schedules one multi-segment HTTP download. startDownload probes the file length with a two-byte
 * range request across the URL list, restores or builds the segment plan, and opens the target
 * file. It then submits one DownloadSegment per idle segment to a fixed thread pool and returns.
 * Segment threads call back into the scheduler, which counts bytes in totalReceivedLength, passes
 * data to the shared DownloadWriteFile and starts another segment when one succeeds. pause, cancel
 * and internal errors set errCode and stop the segments. checkIfDownloadComplete runs after each
 * segment finishes, on writer completion events and on interruption, and reports the outcome once
 * through DownloadSchedulerListener.
 */
package com.tencent.downloadsdk;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.beacon.event.UserAction;
import com.tencent.downloadsdk.network.HttpClientWrapper;
import com.tencent.downloadsdk.network.HttpResponseData;
import com.tencent.downloadsdk.network.HttpUtils;
import com.tencent.downloadsdk.speed.TaskSpeed;
import com.tencent.downloadsdk.statistics.ChunkStatsInfo;
import com.tencent.downloadsdk.statistics.StatisticsManager;
import com.tencent.downloadsdk.statistics.TaskStatsInfo;
import com.tencent.downloadsdk.storage.table.SegFileTable;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.downloadsdk.utils.FileUtils;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.downloadsdk.utils.NetworkUtil;
import com.tencent.downloadsdk.utils.UrlStainUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs one download task in four stages (file length, segment setup, file preparation, segment
 * download) and takes the callbacks of its segments. startDownload returns once the segments are
 * submitted. The final outcome comes later from checkIfDownloadComplete on the DownloadManager
 * handler.
 */
public class DownloadScheduler implements DownloadSegment.DownloadSegmentListener {
    public static final String TAG = "DownloadScheduler";
    /**
     * Longest time getFileLength and requestContentLength keep retrying, measured from
     * retryStartTime; isRetryTimeout raises it to the 80 s or 100 s values on slower networks.
     */
    private static final long DEFAULT_RETRY_TIME_MS = 60000;
    private static final long FIRST_NET_RETRY_TIME_MS  = 80000;
    private static final long SECOND_NET_RETRY_TIME_MS  = 100000;
    /**
     * Bytes received by all segments together, updated from several segment threads at once. It is
     * seeded from segStrategy's saved length on resume and compared with fileLength, both to
     * detect overrun in onDataReceived and to decide in onSegmentSuccess whether more work is
     * needed.
     */
    private AtomicLong totalReceivedLength;
    private SegStragey segStrategy;// 分段策略
    private ThreadPoolExecutor threadPool;// 线程池
    private LinkedBlockingQueue<Runnable> taskQueue; // 任务队列
    /**
     * Segments still running, keyed by segId. An entry leaves in onSegmentFinished, and an empty
     * map is one of the conditions checkIfDownloadComplete waits for.
     */
    private ConcurrentHashMap<Long/*segId */, DownloadSegment> segments;//下载的分段
    /**
     * Created in stage 3 and read from segment threads and handler runnables. It is null before
     * then, which onDataReceived treats like a cancel.
     */
    private volatile DownloadWriteFile writeFile;
    /**
     * Set only at the end of checkIfDownloadComplete's runnable, so checks posted later return
     * without reporting a second outcome.
     */
    private volatile boolean downloadFinished;//标识任务下载是否完成，被取消下载，下载失败也算是任务完成
    /**
     * errCode is set to 2 by pause and 1 by cancel, and these are checked everywhere as the
     * paused and cancelled states. Negative values are failures.
     */
    private volatile boolean cancelled = false;

    /**
     * Non-empty input URLs in order; the constructor makes URLSelector.allUrls this same list
     * object.
     */
    private ArrayList<String> urlList;//原始URL列表
    private URLSelector urlSelector;//URL选择与管理
    private String taskId;
    protected String reportKey;
    protected long startTime;
    protected long endTime;
    protected int fileLengthResultCode;
    protected String errorTrace = "";
    protected String debugInfo = "";

    /**
     * Stays -1 until stage 1 succeeds; onConnected, onDataReceived and onSegmentSuccess all
     * compare against it.
     */
    public long fileLength = -1;                // 目标文件的大小
    /**
     * -1 disables the comparison in getFileLength. Any other value that differs from the probed
     * length fails the start with -10, returned as -30010.
     */
    public long expectedFileLength = -1; // 用户设定的目标文件的大小，用来比对是否一致
    /**
     * Used only for the length probe; pause and cancel abort it and set it to null from another
     * thread.
     */
    private volatile HttpClientWrapper httpClient;
    private byte[] responseBody;//请求contentlength返回的response body,返回给客户
    /**
     * Body passed with the latest segment error, handed to onFailed and to the failure stats.
     */
    private byte[] errData;
    private TaskSpeed taskSpeed;
    private TaskStatsInfo statsInfo;             //本次下载统计

    private String filePath = null;             // 目标文件保存的的路径
    private DownloadSchedulerListener schedulerListener;
    /**
     * Set when getFileLength starts; isRetryTimeout measures the whole probe, across all URLs and
     * attempts, from this point.
     */
    private long retryStartTime;
    private volatile int errCode;
    /**
     * paused is set only by pause(), while internalPaused is set by pauseInternal, which also runs
     * on internal errors. getFileLength uses the pair when it remaps the -38 and -39 results.
     */
    private boolean paused = false;
    private boolean internalPaused = false;
    private DownloadSettingInfo downloadSetting;

    /**
     * startDownload moves between stages with nextStage++, so these values must stay consecutive
     * from 1 to 4.
     */
    private final int STAGE_GET_LENGTH = 1;
    private final int STAGE_INIT_SEGMENTS = 2;
    private final int STAGE_PREPARE_FILE = 3;
    private final int STAGE_DOWNLOAD = 4;
    /**
     * Per-segment timing and result strings appended by pauseInternal, cancel and
     * onSegmentFinished, then sent in the final report line.
     */
    protected String reportDetail = "";

    //DownloadScheduler构造方法
    public DownloadScheduler(String reportKey, String taskId, List<String> urls, String filePath,TaskSpeed speed, DownloadSchedulerListener listener, DownloadSettingInfo setting, TaskStatsInfo statsInfo) {

        this.taskId = taskId;
        this.reportKey = reportKey;
        urlList = new ArrayList<String>();

        totalReceivedLength = new AtomicLong();

        // Empty URLs are dropped, so getUrlCount can be 0, and getFileLength then fails with -16
        // before any request.
        if (urls != null) {
            urlList.clear();
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    urlList.add(url);
                }
            }
        }

        // urlList must be filled before this line because the URLSelector constructor copies it;
        // the next line then replaces allUrls with urlList itself.
        this.urlSelector = new URLSelector();
        this.urlSelector.allUrls = urlList;
        this.filePath = filePath;
        // Unbounded queue for the pool created in stage 4; segments wait here when all threads are
        // busy.
        taskQueue = new LinkedBlockingQueue<Runnable>();

        segments = new ConcurrentHashMap<Long, DownloadSegment>();

        this.schedulerListener = listener;
        this.taskSpeed = speed;
        this.downloadSetting = setting;
        this.statsInfo = statsInfo;
    }

    //获取文件长度
    private class GetFileLengthResult {
        /**
         * resultCode 0 with fileLength above 0 is success and a negative code is a failure; 1 and
         * 2 are neither to startDownload.
         */
        protected int resultCode = 0;
        protected long fileLength = 0;
    }
    //获取文件长度
    private GetFileLengthResult requestContentLength(HttpClientWrapper client,
                                                     String redirectURL) {
        // Probes one URL for up to mRetryCount attempts, each following up to
        // mMaxHTTPRedirectTimes redirects. An attempt either returns (length found, client code 1,
        // or a terminal error flagged by hasSucceed) or ends non-terminally and is retried after a
        // 2 s sleep. When the attempts or the retry window run out, the last code is returned.
        GetFileLengthResult ret = new GetFileLengthResult();
        // An empty URL fails with -16 without sending a request.
        if(TextUtils.isEmpty(redirectURL)){
            ret.resultCode = -16;
            return ret;
        }
        HttpResponseData responseHeader = null;

        // The shared retry window is checked before each attempt, so the probe can stop before
        // mRetryCount attempts.
        for (int i = 0; i < downloadSetting.mRetryCount; i++) {
            if(isRetryTimeout()){
                break;
            }

            Map<String, String> headers = new HashMap<String, String>();
            // Asking for bytes 0-1 keeps the body to two bytes. The full length has to come from
            // the Content-Range header, not from the body.
            headers.put("Range" ,"bytes=" +"0-" +"1");
            // 对每一个下载的URL，都加上Host头域
            String host = HttpUtils.getHost(redirectURL);
            if (!TextUtils.isEmpty(host)) {
                headers.put("Host", host);
            }

            // hasSucceed means "stop and return ret", whether the result is a length or a terminal
            // error; redirectCnt restarts at 0 for each attempt.
            int redirectCnt = 0;
            boolean hasSucceed = false;
            boolean hasRedirect = true;

            while (hasRedirect&&(redirectCnt < downloadSetting.mMaxHTTPRedirectTimes)) {
                statsInfo.putParamAppend("B104", redirectURL, true);
                responseHeader = client.getRequest(redirectURL, headers,
                        false,null);
                QLog.error(TAG, "responseHeader resultcode:"+responseHeader.resultCode);

                String url = responseHeader.url;
                if (!TextUtils.isEmpty(url)) {
                    url = URLEncoder.encode(url);
                }
                statsInfo.putParam("B101", url);
                statsInfo.putParamAppend("B101", responseHeader.statusCode + "", true);
                if (responseHeader.error != null) {
                    statsInfo.putParamAppend("B101", responseHeader.error.getLocalizedMessage(), true);
                }
                // Only the first non-null body is kept. startDownload returns it with a failed
                // start.
                if (responseBody == null && responseHeader.body!= null)
                    responseBody = responseHeader.body;
                // Client code 1 ends the probe at once; getFileLength records it in errorTrace but
                // keeps looping, since it carries no length.
                if (responseHeader.resultCode == 1) {
                    ret.resultCode = 1;
                    return ret;
                }
                // Of the client-level failures, -16, -21, -83, -85, -87 and -89 are terminal. Any
                // other nonzero code ends only this attempt and leads to a retry.
                if (responseHeader.resultCode != 0) {
                    ret.resultCode = responseHeader.resultCode;
                    if (ret.resultCode == -16||ret.resultCode==-21) {
                        hasSucceed = true;
                    }
                    if (responseHeader.resultCode == -83
                            || responseHeader.resultCode == -85
                            || responseHeader.resultCode == -87
                            || responseHeader.resultCode == -89) {
                        hasSucceed = true;
                    }
                    hasRedirect = false;
                } else {
                    switch (responseHeader.statusCode) {
                        case 200:
                        case 206:
                        case 413:
                        // 413 and 416 are handled like 200 and 206: with the Range header set,
                        // only a positive length parsed from Content-Range counts.
                        case 416: {
                            long contentLength = 0;
                            if(!TextUtils.isEmpty(responseHeader.contentRange)){
                                contentLength = HttpUtils.parseContentLength(responseHeader.contentRange);
                            }else if (!headers.containsKey("Range")) {
                                contentLength = responseHeader.contentLength;
                            }

                            // A text content type stops the probe with -11 even when a length was
                            // found.
                            if (HttpUtils.isTextContentType(responseHeader.contentType)) {
                                ret.resultCode = -11;
                                hasSucceed = true;
                                hasRedirect = false;
                            } else if (contentLength > 0) {
                                // The URL that answered, which may be a redirect target, moves to
                                // the front of selectedUrls, so segments later start from it.
                                urlSelector.promoteUrl(redirectURL);
                                statsInfo.putParam("B99", responseHeader.contentLength + "," + responseHeader.contentRange);
                                ret.resultCode = 0;
                                ret.fileLength = contentLength;
                                return ret;
                            } else {
                                // A 2xx answer without a usable length is terminal but leaves
                                // resultCode unchanged, so getFileLength sees no length and moves
                                // to the next URL.
                                hasSucceed = true;
                            }
                        }
                        break;

                        case 301://重定向问题
                        case 302:
                        case 303:
                        case 307: {
                            // Each redirect counts against mMaxHTTPRedirectTimes, and the Host
                            // header follows the new location.
                            redirectCnt++;
                            String location = responseHeader.getHeader("Location");
                            // A redirect without Location is terminal with -31; redirectURL
                            // becomes empty, but the loop exits because hasSucceed is set.
                            if (TextUtils.isEmpty(location)) {
                                hasSucceed = true;
                                statsInfo.putParamAppend("B102", redirectURL, true);
                                ret.resultCode = -31;
                            } else {
                                host = HttpUtils.getHost(location);
                                if (!TextUtils.isEmpty(host)) {
                                    headers.put("Host", host);
                                }
                            }
                            redirectURL = location;
                        }
                        break;// 重定向需要重新请求一次

                        default:
                            hasSucceed = true;
                            // Any other status is terminal: a negative status becomes -24, and an
                            // HTTP status is negated, so 404 gives -404.
                            if (responseHeader.statusCode < 0) {// 网络出错了，直接退出吧

                                ret.resultCode = -24;
                            } else {// http出错了

                                ret.resultCode = -responseHeader.statusCode;
                            }
                            break;
                    }

                }
                if (hasSucceed) {
                    hasRedirect = false;
                }
            }

            // Reaching the limit means the redirects never settled; with a limit of 5, the fifth
            // 302 leaves the loop and any code is replaced by -1.
            if (redirectCnt == downloadSetting.mMaxHTTPRedirectTimes) {
                hasSucceed = true;
                ret.resultCode = -1;
            }
            // The code of every attempt is added to the stats, including attempts that are
            // retried.
            statsInfo.addCode(ret.resultCode);

            if (hasSucceed) {
                return ret;
            }

            // No sleep follows the last attempt.
            if (i<downloadSetting.mRetryCount - 1) {
                SystemClock.sleep(2 * 1000);
            }

        }

        return ret;
    }



    /**
     * Stops the task without marking a user pause. It closes the writer, cancels and dequeues
     * every segment, shuts the pool so no new segment is accepted, then sends a "4" report line
     * and an analytics event through UserAction. Callers that stop on an error (-19, -32, write
     * errors) set errCode first, so checkIfDownloadComplete later picks the failure branch.
     */
    private void pauseInternal() {
        internalPaused = true;
        if(writeFile != null)
        {
            writeFile.close();
        }
        // Segment timings are appended before cancel, so the report holds each segment's state at
        // the moment it was stopped.
        for (DownloadSegment seg : segments.values()) {
            reportDetail += ",seg" + seg.segInfo.segId + "="+seg.startTime +"+"+seg.connectTime+"+"+System.currentTimeMillis()+"+"+seg.resultCodes.toString();
            seg.cancel();
            threadPool.remove(seg);
        }
        // After shutdown, a submit from onSegmentSuccess is rejected, and that runnable removes
        // the new segment again.
        if(threadPool != null) {
            threadPool.shutdown();
        }
        if (null!=schedulerListener) {
            // 发送日志：4：任务结束（被通知到暂停）
            String report = "4,reportKey="+reportKey+",detect="+startTime+"+"+System.currentTimeMillis()+"+"+errCode+"+"+errorTrace+"+"+debugInfo;
            report += "," + reportDetail;
            schedulerListener.onReport(report);
        }

        /* report to qq beacon */
        HashMap<String, String> reportInfo = new HashMap<String, String>();
        reportInfo.put("B110", reportKey);
        reportInfo.put("B123", "task is internalPause");
        UserAction.onUserAction(
                "TMDownloadSDK",
                true, 0, 0, reportInfo, true);

    }


    /**
     * Tries the URLs round-robin, one requestContentLength call per turn, until it finds a length,
     * the task is paused or cancelled, or the shared retry window ends. With two URLs the turns go
     * 0, 1, 0, 1 and so on, so each URL gets repeated chances within the window. httpClient is
     * read afresh each turn because pause and cancel may abort and clear it.
     */
    private GetFileLengthResult getFileLength()
    {

        GetFileLengthResult ret = new GetFileLengthResult();

        int urlCount = urlSelector.getUrlCount();
        if (0 == urlCount) {
            ret.resultCode = -16;
            return ret;
        }

        httpClient = new HttpClientWrapper(downloadSetting.mConnTimeout * 1000, downloadSetting.mSocketTimeout * 1000);
        int retryIndex = 0;

        // Starts the window that both this loop and the attempts inside requestContentLength
        // check.
        retryStartTime = SystemClock.elapsedRealtime();
        while (!paused && !cancelled && (0 >= ret.fileLength) && (0 < urlCount)) {
            if(isRetryTimeout()){
                break;
            }
            // retryIndex grows by one per failed turn, and the modulo keeps it inside the list.
            int urlIndex = retryIndex % urlCount;
            String quaryUrl = urlSelector.getUrl(urlIndex);
            //do url stain
            if(UrlStainUtils.needStain(quaryUrl)){
                // Staining adds DownloadSDKConfig.getQimei() and the task id to matching URLs; if
                // encoding fails, the unstained URL is used.
                try {
                    quaryUrl = UrlStainUtils.stainUrl(quaryUrl,
                            DownloadSDKConfig.getQimei(), this.taskId, this.taskId);
                } catch (UnsupportedEncodingException e) {
                }
            }

            // pause and cancel null httpClient from another thread. In that case this turn sends
            // nothing and ret keeps the previous result.
            if(httpClient != null) {
                ret = requestContentLength(httpClient, quaryUrl);
                QLog.error(TAG, "doGetContentLength resultcode:" + ret.resultCode);
            }

            // Failure codes and 1 or 2 are appended to errorTrace, which ends up in the final
            // report.
            if(ret.resultCode < 0
                    || ret.resultCode == 1
                    || ret.resultCode == 2)
            {
                errorTrace += "+"+ret.resultCode;
            }

            // 已暂停或已取消
            if(errCode == 2||errCode == 1)
            {
                // A pause or cancel during the request wins over the request's own result. 2 and 1
                // are not negative, so startDownload does not treat them as length failures.
                ret.resultCode = errCode;
                return ret;
            }

            // Success ends the loop. A length mismatch returns -10 at once instead of trying
            // another URL.
            if (ret.resultCode == 0&&ret.fileLength>0) {
                statsInfo.putParam("B100", ret.fileLength+"");
                statsInfo.putParam("B106", this.expectedFileLength+"");
                // 检查服务器返回的文件的大小和预期文件的大小是否一致
                if ((-1!=expectedFileLength)&&(expectedFileLength!=ret.fileLength)) {
                    ret.resultCode = -10;
                }
                return ret;
            }
            retryIndex++;
        }
        // -38 becomes -338 after an internal stop and -238 after a user pause, and the user pause
        // wins when both hold. -39 is remapped only when paused, and then always ends as -239.
        if(ret.resultCode == -38){
            if(internalPaused){
                ret.resultCode = -338;
            }
            if(paused){
                ret.resultCode = -238;
            }
        }
        if(paused && ret.resultCode == -39){
            if(internalPaused){
                ret.resultCode = -339;
            }
            if(paused){
                ret.resultCode = -239;
            }
        }
        // 所有URL都试过一遍后仍失败
        if (retryIndex >= urlCount  ) {
            // e.g. -24 after every URL has had a turn becomes -2024, which startDownload then
            // turns into -32024.
            ret.resultCode = ret.resultCode-2000;
        }

        QLog.debug(TAG, "getFileLength finish, mResultCode:"+ret.resultCode
            +",urlCount:"+urlCount+",retryIndex:"+retryIndex+",retryCount:"+downloadSetting.mRetryCount);
        return ret;
    }


    /**
     * 检测所有的写入都完成了。
     */
    private void checkIfDownloadComplete() {
        // Posts the outcome check to the DownloadManager handler. The runnable acts only when no
        // outcome has been reported, segments is empty, and the writer is absent or no longer
        // running; otherwise it does nothing and a later call tries again. It then picks one
        // branch from errCode and the paused and cancelled flags, calls the matching listener
        // method and shuts the pool down.
        QLog.info(TAG, "checkIfDownloadComplete start mIsDownloadFinished: " + downloadFinished+"id:"+taskId);
        DownloadManager.getInstance().getHandler().post(
                new Runnable() {

                    @Override
                    public void run() {
                        if(!downloadFinished && schedulerListener != null
                                && segments.size() <= 0&&(writeFile == null||!writeFile.running)) {
                            QLog.error(TAG, "checkIfDownloadComplete ok id:"+taskId+" mErrCode: "+errCode);
                            if(schedulerListener != null)
                            {
                                // 发送日志：2：任务完成
                                String httpStatus = "";
                                String taskResult = "";
                                if(statsInfo != null){
                                    httpStatus = "" + statsInfo.httpStatus;
                                    taskResult =  ""+statsInfo.resultCode;
                                }
                                // Report line type 2 carries the probe result code, the error
                                // trace and the segment details.
                                String report = "2,reportKey="+reportKey+",mErrCode="+errCode+",mResult="+httpStatus+",taskResult="+taskResult+",detect="+startTime+"+"+endTime+"+"+fileLengthResultCode+"+"+errorTrace+"+"+debugInfo;
                                report += reportDetail;
                                try {
                                    schedulerListener.onReport(report);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // errCode 0 counts as success only when the written length equals a
                            // nonzero total. Otherwise only an analytics event is sent and no
                            // listener outcome is called, though downloadFinished is still set.
                            if(errCode == 0)  {
                                if (writeFile != null
                                        && writeFile.getReceivedLength() == writeFile.getTotalLength()
                                        && 0 != writeFile.getTotalLength()) {
                                    taskSpeed.finish(totalReceivedLength.get());
                                    StatisticsManager.reportTaskStats(reportKey, statsInfo,
                                            downloadSetting.mNetWorkType, filePath, fileLength, fileLength,
                                            taskSpeed.totalTime, taskSpeed.totalStartTime, taskSpeed.endTime, null,
                                            errCode, errCode);

                                    if (null != schedulerListener) {
                                        try {
                                            schedulerListener.onSuccess();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (null != threadPool) {
                                        threadPool.shutdownNow();
                                    }

                                } else {
                                    /* report to qq beacon */
                                    HashMap<String, String> reportInfo = new HashMap<String, String>();
                                    reportInfo.put("B110", reportKey);
                                    reportInfo.put("B120", ""+errCode);
                                    if (writeFile == null) {
                                        reportInfo.put("B121", "mDownloadWriteFile is null");
                                    } else if (writeFile.getReceivedLength() != writeFile.getTotalLength()) {
                                        reportInfo.put("B121", "SavedLength :" + writeFile.getReceivedLength()
                                                + ",TotalLength:" + writeFile.getTotalLength());
                                    }
                                    UserAction.onUserAction(
                                            "TMDownloadSDK",
                                            true, 0, 0, reportInfo, true);

                                }

                            }
                            else if (errCode == 2||paused) {
                                // Pause reports stats with the fixed codes 2, 2 and calls
                                // onPaused; partial data and segment records are not deleted here.
                                taskSpeed.finish(totalReceivedLength.get());
                                StatisticsManager.reportTaskStats(reportKey, statsInfo,
                                        downloadSetting.mNetWorkType, filePath, fileLength, fileLength,
                                        taskSpeed.totalTime, taskSpeed.totalStartTime, taskSpeed.endTime, null,
                                        2, 2);
                                taskSpeed.finish(totalReceivedLength.get());

                                if (null != schedulerListener) {
                                    try {
                                        schedulerListener.onPaused();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (null != threadPool) {
                                    threadPool.shutdownNow();
                                }
                            }
                            else if (errCode == 1||cancelled) {
                                // Cancel calls onCancelled, then removes the task's segment
                                // records, the target file and its ".yyb" companion.
                                StatisticsManager.reportTaskStats(reportKey, statsInfo,
                                        downloadSetting.mNetWorkType, filePath, fileLength, fileLength,
                                        taskSpeed.totalTime, taskSpeed.totalStartTime, taskSpeed.endTime, null,
                                        1, 2);
                                taskSpeed.finish(totalReceivedLength.get());

                                if (null != schedulerListener) {
                                    try {
                                        schedulerListener.onCancelled();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (null != threadPool) {
                                    threadPool.shutdownNow();
                                }

                                if (writeFile != null) {
                                    writeFile.deleteTaskRecords(taskId);
                                }
                                // cancel任务后删除下载任务创建的文件
                                FileUtils.deleteFile(filePath + ".yyb");
                                FileUtils.deleteFile(filePath);
                            } else if (errCode < 0) {
                                // Failure passes errCode and the body of the latest segment error
                                // to onFailed. Only -19 from onConnected and -32 from
                                // onDataReceived delete records and files, because the saved bytes
                                // then belong to a different length.
                                taskSpeed.finish(totalReceivedLength.get());
                                // 任务失败时候的统计信息捕获与上传
                                StatisticsManager.reportTaskStats(reportKey, statsInfo,
                                        downloadSetting.mNetWorkType, filePath, fileLength, fileLength,
                                        taskSpeed.totalTime, taskSpeed.totalStartTime, taskSpeed.endTime, errData,
                                        errCode, 1);

                                if (null != schedulerListener) {
                                    try {
                                        schedulerListener.onFailed(errCode, errData);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (null != threadPool) {
                                    threadPool.shutdownNow();
                                }

                                // 长度不一致时删除任务记录和文件
                                if (errCode == -19||errCode == -32) {
                                    if (writeFile != null) {
                                        writeFile.deleteTaskRecords(taskId);
                                    }
                                    FileUtils.deleteFile(filePath + ".yyb");
                                    FileUtils.deleteFile(filePath);
                                }
                            }
                            else {
                                 /* report to qq beacon */
                                HashMap<String, String> reportInfo = new HashMap<String, String>();
                                // Any other positive errCode reaches no listener outcome; only an
                                // analytics event records it.
                                reportInfo.put("B110", reportKey);
                                reportInfo.put("B120", ""+errCode);
                                UserAction.onUserAction(
                                        "TMDownloadSDK",
                                        true, 0, 0, reportInfo, true);
                            }
                            QLog.info(TAG, "aveSpeed: " + TaskSpeed.formatSpeed(taskSpeed.getAverageSpeed()));
                            QLog.info(TAG, "costTime: " + taskSpeed.totalTime);

                            QLog.info(TAG, "mIsDownloadFinished = true");
                            // Set last, so any runnable posted later finds it true and returns.
                            downloadFinished = true;

                        }
                    }
                }
        );
    }

    /**
     * Returns true once the time since retryStartTime exceeds the window. The window is 60 s by
     * default, 80 s when isSlowNetwork holds, and otherwise 100 s when isVerySlowNetwork holds.
     * For example, 85 s on a slow network gives 85000 > 80000, so retrying stops.
     */
    private boolean isRetryTimeout() {
        long retryCostTime = SystemClock.elapsedRealtime() - retryStartTime;
        long retryTimeOut = DEFAULT_RETRY_TIME_MS;
        if(NetworkUtil.isSlowNetwork()){
            retryTimeOut = FIRST_NET_RETRY_TIME_MS;
        }else if(NetworkUtil.isVerySlowNetwork()){
            retryTimeOut = SECOND_NET_RETRY_TIME_MS;
        }
        boolean retryOverload = false;
        if (retryCostTime > retryTimeOut) {
            retryOverload = true;
            QLog.debug(TAG, "detect retry cost time:" + retryCostTime + " over max limit:" + retryTimeOut + ", stop retry");
        }
        return retryOverload;
    }

    /**
     * Removes the persisted segment rows for taskId through SegFileTable.
     */
    public void deleteSegTable() {
        SegFileTable fileTable = new SegFileTable();
        fileTable.deleteByTaskId(taskId);
    }

    @Override
    public void onSegmentStart(SegStruct seg) {
        if(seg != null) {
            QLog.info(TAG, "onSegStarted tid: " + Thread.currentThread().getId()
                    + " segid: " + seg.segId
                    + " mStartPos: " + seg.startPosition
                    + " mSaveLength: " + seg.savedLength
                    + " mSegTotalLength: " + (seg.totalLength));
        }
    }

    @Override
    public void onSegmentError(SegStruct struct, int resultCode, byte[] responseData, Throwable throwable) {
        // Only the latest segment error is kept, and it does not stop the other segments; it
        // becomes the task failure once checkIfDownloadComplete runs with no segments left.
        errCode = resultCode;
        errData = responseData;
    }

    @Override
    public void onConnected(SegStruct seg, long start, String usedUrl) {

        // start is the length the segment sees on connect. Any difference from the probed
        // fileLength stops the task with -19, which later deletes the partial file.
        if(start != this.fileLength) {
            statsInfo.putParam("B103", this.fileLength+","+start+","+usedUrl);
            errCode = -19;
            pauseInternal();
        }
    }

    @Override
    public void onSegmentFinished(SegStruct struct, ChunkStatsInfo infos, String msg) {
        if(struct != null) {
            QLog.info(TAG, "seg.mReadTime: " + struct.elapsedTime + " id:"+taskId);
            QLog.info(TAG, "seg.mReadCount: " + struct.retryCount+ " id:"+taskId);
            QLog.info(TAG, "onTerminated id:"+taskId);
        }
        // The segment's state is saved before it leaves the map, so it is recorded before the
        // completion check can see an empty map.
        if(writeFile != null) {
            writeFile.saveSegStruct(struct);
        }
        segments.remove(Long.valueOf(struct.segId));
        // On error the writer is closed here when the last segment ends. On success it stays open,
        // and completion arrives through writeFileListener.
        if(segments.isEmpty() && errCode != 0&&writeFile != null) {
            writeFile.close();
        }

        statsInfo.chunks.put(struct.segId, infos);
        reportDetail += ",seg"+struct.segId+"="+msg;

        // 每个seg完成后，都检查是否需要回调结果了
        checkIfDownloadComplete();
    }

    /**
     * Passes a segment's URL change to the owner as a segment report.
     */
    @Override
    public void onUrlUpdated(SegStruct seg, String url, String usedUrl) {
        if(schedulerListener != null) {
            schedulerListener.onSegmentReport(url, usedUrl);
        }
    }

    /**
     * The counter is increased before the check, so an overflowing chunk is counted but not
     * written. For example, with fileLength 1000 and 990 already counted, a 20-byte chunk gives
     * 1010 > 1000 and errCode -32.
     */
    @Override
    public void onDataReceived(SegStruct struct, byte[] data, int size) {
        // http返回的contetnlength和文件长度不一致
        if (totalReceivedLength.addAndGet(size) > fileLength) {
            // Later chunks that find errCode already at -32 are only dropped, so pauseInternal is
            // not repeated for them.
            if (errCode != -32) {
                errCode = -32;
                pauseInternal();
            }
            return;
        }


        // After cancel, or before the writer exists, incoming data stops every segment instead of
        // being written.
        if (cancelled || null == writeFile) {
            for (DownloadSegment seg : segments.values()) {
                seg.cancel();
            }
            if(writeFile != null) {
                writeFile.close();
            }
            return;
        }
        writeFile.write(struct, data, size);
    }

    /**
     * Immediate result of startDownload: 0 means the segments were submitted, and any other value
     * ends the start. resultData is set only for length-probe failures and holds the first
     * response body.
     */
    public static class StartResult{
        public int resultCode;
        public byte[] resultData;

        private StartResult(int resultCode, byte[] resultData){
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        static StartResult of(int resultCode){
            return new StartResult(resultCode,null);
        }

        static StartResult of(int resultCode, byte[] resultData){
            return new StartResult(resultCode,resultData);
        }
    }

    /**
     * Runs the stages in order on the calling thread and checks for interruption before each.
     * Every stage either returns a StartResult or falls through to nextStage++, and the download
     * stage always returns. The code after the loop therefore runs only when the thread was
     * interrupted between stages.
     */
    public StartResult startDownload() {

        QLog.info(TAG, "startDownload():" +Thread.currentThread().getName()+" "+taskId);
        Thread thisThread = Thread.currentThread();
        NetworkUtil.refreshNetworkInfo();
        StartResult startResult;
        APN netType = NetworkUtil.getApn();
        // With no network the method returns -15 without sending a request.
        if (netType == APN.NO_NETWORK) {
            startResult = StartResult.of(-15);
        } else {
            startTime = System.currentTimeMillis();
            boolean isGetFileLength = false;
            int nextStage = STAGE_GET_LENGTH;
            while (!thisThread.isInterrupted()) {
                QLog.info("DownloadScheduler","stage:"+nextStage);
                switch (nextStage) {
                    // GET_LENGTH
                    case STAGE_GET_LENGTH: {
                        downloadFinished = false;
                        taskSpeed.start();
                        QLog.info(TAG, "start GetContentLength");
                        isGetFileLength = true;
                        GetFileLengthResult tmpResult = getFileLength();
                        this.endTime = System.currentTimeMillis();
                        QLog.error(TAG, "getFileLength result resultCode:" + tmpResult.resultCode + " FileLength:" + tmpResult.fileLength);
                        this.fileLengthResultCode = tmpResult.resultCode;
                        // Length failures are offset by 30000, so -404 becomes -30404 and -2024
                        // becomes -32024, with the first response body attached.
                        if (tmpResult.resultCode < 0) {
                            taskSpeed.reset();
                            // 获取文件长度失败的结果码统一偏移30000
                            startResult = StartResult.of(tmpResult.resultCode - 30000, responseBody);
                            return startResult;
                        }

                        // 已暂停
                        if (errCode == 2) {
                            // A pause or cancel during the probe returns 2 or 1 unchanged.
                            startResult = StartResult.of(errCode);
                            return startResult;
                        }
                        // 已取消
                        if (errCode == 1) {
                            startResult = StartResult.of(errCode);
                            return startResult;
                        }
                        // After the length is known, selectedUrls gets the URLs from the last
                        // probed index onward, behind any URL promoted during the probe.
                        fileLength = tmpResult.fileLength;
                        urlSelector.reselectUrls();
                    }
                    break;

                    // INIT_SEGMENTS
                    case STAGE_INIT_SEGMENTS: {
                        // Builds the segment plan; its saved length restores the byte counter for
                        // a resumed task.
                        QLog.info(TAG,"start seg");
                            // 初始化分段策略
                        segStrategy = new SegStragey(taskId, downloadSetting,
                                fileLength, urlSelector);
                        this.totalReceivedLength.set(segStrategy.getSavedLength());
                        QLog.info(TAG, "task id:"+taskId+" mTotalReceivedLen init:"+this.totalReceivedLength);
                    }
                    break;

                    // PREPARE_FILE
                    case STAGE_PREPARE_FILE: {
                        // 已接收的长度等于文件长度
                        if (this.totalReceivedLength.get() == fileLength) {
                            // -33 when every byte is already received.
                            taskSpeed.reset();
                            startResult = StartResult.of(-33);
                            return startResult;
                        }

                        // 检查SDCARD的存储空间
                        if (!FileUtils.hasEnoughSpace(filePath, fileLength)) {
                            // Space is checked for the whole fileLength, not only the remaining
                            // bytes.
                            startResult = StartResult.of(-12);
                            return startResult;
                        }

                        QLog.error(TAG, "create DownloadWriteFile:" + Thread.currentThread().getName() + " " + this);

                        this.writeFile = new DownloadWriteFile();

                        // 如果文件不存在，但是已经接收了数据，那么删除记录和文件并重新分段。
                        if (!writeFile.isFileOrTempExists(filePath)
                                && this.totalReceivedLength.get() > 0) {
                            // The records claim saved bytes, but neither the file nor its temp
                            // file exists. The records and files are discarded and the plan is
                            // rebuilt, so the counter takes the new plan's saved length.
                            writeFile.deleteTaskRecords(taskId);
                            DownloadWriteFile.deleteDownloadFiles(filePath);
                            segStrategy = new SegStragey(taskId, downloadSetting, fileLength,
                                    urlSelector);
                            this.totalReceivedLength.set(segStrategy.getSavedLength());
                        }

                        // The writer reports back through writeFileListener; if open fails, space
                        // is checked again to choose -12 over -13.
                        if (!writeFile.open(taskId, filePath, fileLength, totalReceivedLength.get(),
                                writeFileListener)) {
                            taskSpeed.reset();

                            boolean hasSpace = FileUtils.hasEnoughSpace(filePath,
                                    fileLength);

                            if (hasSpace) {
                                startResult = StartResult.of(-13);
                            } else {
                                startResult = StartResult.of(-12);
                            }
                            return startResult;
                        }

                    }
                    break;

                    // DOWNLOADING
                    case STAGE_DOWNLOAD: {
                        // 通知外部开始下载
                        if (this.schedulerListener != null) {
                            schedulerListener.onStart();
                            // isGetFileLength is always true here because stage 1 runs first, so
                            // onProgress always receives fileLength.
                            if (isGetFileLength) {
                                schedulerListener.onProgress(fileLength);
                            }
                        }

                        // Each start creates a fresh fixed-size pool; segments beyond
                        // mMaxThreadNum wait in taskQueue.
                        segments.clear();
                        taskQueue.clear();
                        threadPool = new ThreadPoolExecutor(downloadSetting.mMaxThreadNum,
                                downloadSetting.mMaxThreadNum, 0L, TimeUnit.MILLISECONDS, taskQueue);

                        while (!thisThread.isInterrupted()) {
                            // Submits every idle segment from the plan, each starting at the first
                            // selected URL, until pickIdleSegment returns null.
                            SegStruct segInfo = segStrategy.pickIdleSegment();
                            if (segInfo != null) {
                                segInfo.srcUrl = urlSelector.getURL(0);
                                segInfo.errorInfo = filePath;
                                segInfo.busy = true;
                                segInfo.dump();
                                // The segment enters the map before submit, so a quick finish
                                // callback can find it. A rejected submit gives -34 and any other
                                // exception -35, while segments submitted earlier keep running.
                                try {
                                    DownloadSegment seg = new DownloadSegment(segInfo, urlSelector,
                                            downloadSetting, taskSpeed, this);
                                    segments.put(segInfo.segId, seg);
                                    seg.task = threadPool.submit(seg);
                                } catch (RejectedExecutionException ex) {
                                    ex.printStackTrace();
                                    startResult = StartResult.of(-34);
                                    return startResult;
                                } catch (NullPointerException ex) {
                                    ex.printStackTrace();
                                    startResult = StartResult.of(-35);
                                    return startResult;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    startResult = StartResult.of(-35);
                                    return startResult;
                                }

                                // On interruption every submitted segment is cancelled and the
                                // pool is shut down; the loop then ends and the method still
                                // returns 0.
                                if (thisThread.isInterrupted()) {
                                    for (DownloadSegment seg : segments.values()) {
                                        seg.cancel();
                                        threadPool.remove(seg);
                                    }
                                    threadPool.shutdown();
                                }
                            } else {
                                break;
                            }

                        }

                        if (thisThread.isInterrupted()) {
                            QLog.info("interrupted", TAG + taskId
                                    + " currentThread:" + thisThread
                                    + ".isInterrupted() in do seg");
                        }

                        // 0 only means the segments are running; the final outcome comes from
                        // checkIfDownloadComplete.
                        startResult = StartResult.of(0);
                        return startResult;
                    }
                }
                nextStage++;
                QLog.info("DownloadScheduler","stage++:"+nextStage);
            }

            if (thisThread.isInterrupted()) {
                // Interruption between stages stops whatever already exists and posts a completion
                // check, then returns the current errCode.
                pauseInternal();
                checkIfDownloadComplete();
                debugInfo = "DownloadScheduler " + taskId
                        + " currentThread:" + thisThread
                        + ".isInterrupted() & stage:" + nextStage
                        + " & mErrCode:" + errCode;

                QLog.info("interrupted", TAG + taskId
                        + " currentThread:" + thisThread
                        + ".isInterrupted() & stage:" + nextStage
                        + " & mErrCode:" + errCode);
            }

            startResult = StartResult.of(errCode);
        }

        return startResult;

    }


    /**
     * Callbacks to the task owner. onStart and onProgress(fileLength) come in stage 4, onSpeed
     * from writer progress, onReport with lines starting 2, 3 or 4, onSegmentReport from
     * onUrlUpdated, and onRetry from onWriteFinished. At most one of onSuccess, onPaused,
     * onCancelled or onFailed comes from checkIfDownloadComplete.
     */
    public interface DownloadSchedulerListener{

        void onStart();

        void onFailed(int errCode, byte[] responseData);

        void onProgress(long totalRecvLen);

        void onSpeed(long recv, double speed);

        void onReport(String log);

        void onSegmentReport(String log, String detect);

        void onSuccess();

        void onPaused();

        void onCancelled();

        void onRetry();

    }


    @Override
    public void onSegmentSuccess(SegStruct seg) {

        if(seg != null && this.totalReceivedLength != null && this.writeFile != null) {
            QLog.info(
                    TAG,
                    "onSegSucceed tid: "
                            + Thread.currentThread().getId()
                            + "taskid:"+seg.taskId+" segid: "
                            + seg.segId
                            + " segTotalLen: "
                            + seg.totalLength
                            + " mSegRecvLen: "
                            + (seg.doneLength
                            + " fileLen: " +fileLength
                            + " totalRecvLen: "
                            + this.totalReceivedLength.get() + " totalSavedLen: " + writeFile
                            .getReceivedLength()));
        }

        // While bytes are still missing, the freed thread gets another segment from
        // splitLargestSegment, which enters the map and is submitted like the initial ones. After
        // pause, cancel or completion the pool is shut down, so the submit is rejected and the
        // segment is removed again.
        DownloadManager.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                // 文件没有下载完，那么从分段策略中再取一个分段下载
                if (totalReceivedLength.get() < fileLength) {
                    SegStruct segInfo = segStrategy.splitLargestSegment();
                    if (null != segInfo) {
                        segInfo.srcUrl =  urlSelector.getURL(0);
                        segInfo.errorInfo = filePath;
                        segInfo.busy = true;
                        segInfo.dump();
                        DownloadSegment seg;
                        try {
                            seg = new DownloadSegment(segInfo, urlSelector,  downloadSetting,
                                    taskSpeed,  DownloadScheduler.this);
                            segments.put(segInfo.segId, seg);
                            seg.task = threadPool.submit(seg);
                        } catch (RejectedExecutionException ex) {
                            segments.remove(segInfo.segId);
                            ex.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    /**
     * errCode 2 and paused make every later check treat the task as paused. Aborting and clearing
     * httpClient ends a probe in progress, because getFileLength sends no request while it is
     * null.
     */
    public void pause() {
        paused = true;
        errCode = 2;
        if(httpClient != null)
        {
            httpClient.abort();
        }
        httpClient = null;
        pauseInternal();
    }

    @Override
    public void onSegmentCancelled(SegStruct seg) {
        if(seg != null) {
            QLog.info(TAG, "onSegStop tid: " + Thread.currentThread().getId()
                    + " segid:"+seg.segId
                    + " segSavedLen: "
                    + seg.savedLength
                    + " segRecvLen: "
                    + seg.doneLength
                    + " segTotalLen: "
                    + seg.totalLength);
        }
    }

    /**
     * Completion and finish events trigger the completion check, a write error stops the task with
     * the writer's code, and progress is forwarded as speed in KB.
     */
    private DownloadWriteFile.DownloadWriteFileListener writeFileListener
            = new DownloadWriteFile.DownloadWriteFileListener() {

        @Override
        public void onDownloadComplete() {
            QLog.info(TAG, "onSave2FileSucceed");
            checkIfDownloadComplete();
        }

        @Override
        public void onWriteError(int resultCode) {
            QLog.info(TAG, "onSave2FileFailed " + " tid: "
                    + Thread.currentThread().getId() + " errorCode: "
                    + resultCode);

            // The writer's code becomes the task failure when the completion check runs.
            errCode = resultCode;

            pauseInternal();
        }

        @Override
        public void onProgress(long taskRecvLen) {
            // Speed is the sum of the probe speeds converted to KB, reported with the writer's
            // received length.
            if (schedulerListener != null) {
                schedulerListener.onSpeed(taskRecvLen, TaskSpeed.bytesToKb(taskSpeed.sumProbeSpeed()));
            }
        }

        @Override
        public void onMessage(String msg) {
            if(statsInfo != null) {
                statsInfo.extraInfo = msg;
            }
        }

        @Override
        public void onWriteFinished() {
            QLog.info(TAG,"DownloadSetting.mMaxThreadNum: "
                    + downloadSetting.mMaxThreadNum);
            QLog.info(TAG,"DownloadSetting.mSocketBufferSize: "
                    + downloadSetting.mReadBufferSize);
            QLog.info(TAG,"DownloadSetting.mReadBufferSize: "
                    + downloadSetting.mReadBufferSize);

            // onRetry is called before the completion check.
            schedulerListener.onRetry();
            checkIfDownloadComplete();
        }
    };


    /**
     * Mirrors pause with errCode 1 and a "3" report line, and also closes the writer and resets
     * taskSpeed. Files are not deleted here; checkIfDownloadComplete removes them once no segment
     * is left.
     */
    public void cancel() {
        QLog.info(TAG, "cancel() begin");
        this.cancelled = true;


        errCode = 1;
        if(httpClient != null) {
            httpClient.abort();
        }
        httpClient = null;

        if (null != writeFile) {
            writeFile.close();
        }

        taskSpeed.reset();
        for (DownloadSegment segment : segments.values()) {
            reportDetail += ",seg" + segment.segInfo.segId + "="+segment.startTime +"+"+segment.connectTime+"+"+System.currentTimeMillis()+"+"+segment.resultCodes.toString();
            segment.cancel();
            threadPool.remove(segment);
        }
        if(threadPool != null) {
            threadPool.shutdown();
        }
        if (null!=schedulerListener) {
            // 发送日志：3：任务结束（被通知到取消）
            String report = "3,reportKey="+reportKey+",detect="+startTime+"+"+System.currentTimeMillis()+"+"+errCode+"+"+errorTrace+"+"+debugInfo;
            report += "," + reportDetail;
            schedulerListener.onReport(report);
        }
         /* report to qq beacon */
        HashMap<String, String> reportInfo = new HashMap<String, String>();
        reportInfo.put("B110", reportKey);
        reportInfo.put("B123", "task is cancel");
        UserAction.onUserAction(
                "TMDownloadSDK",
                true, 0, 0, reportInfo, true);
        QLog.info(TAG, "cancel() end");

    }

    /**
     * Holds two views of the URLs. allUrls is probed by index during getFileLength. selectedUrls
     * is built during and after the probe and read by segments through IURLSelector.
     */
    class URLSelector implements IURLSelector{
        // 全部下载地址
        protected ArrayList<String> allUrls = new ArrayList<String>();


        protected ArrayList<String> selectedUrls = new ArrayList<String>();

        /**
         * Index of the last URL returned by getUrl; reselectUrls copies from this index.
         */
        private int currentIndex = 0;

        /**
         * Copies urlList, which must already be filled; the scheduler then swaps in urlList
         * itself.
         */
        public URLSelector() {
            allUrls.addAll(urlList);
        }


        /**
         * Segment-side count, 0 until promoteUrl or reselectUrls has run.
         */
        @Override
        public int getURLCount() {
            return selectedUrls.size();
        }

        /**
         * An index out of range or an empty entry gives null.
         */
        @Override
        public String getURL(int index) {
            if (0 <= index && index < selectedUrls.size()) {
                String url = selectedUrls.get(index);
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
            }
            return null;
        }


        /**
         * Moves or inserts the URL at index 0, which stage 4 and onSegmentSuccess give to each new
         * segment.
         */
        public void promoteUrl(String reqUrl) {
            if (!TextUtils.isEmpty(reqUrl)) {
                if (selectedUrls.contains(reqUrl)) {
                    selectedUrls.remove(reqUrl);
                }
                selectedUrls.add(0, reqUrl);
            }
        }

        /**
         * 返回当前所有的url；
         * @return 所有的url个数
         */
        public int getUrlCount() {
            return allUrls.size();
        }

        /**
         * 返回指定index的url;
         * @param index 指定的index
         * @return 返回当前指定index的url；
         */
        public String getUrl(int index) {
            // Records the index, so the last probed URL decides where reselectUrls starts.
            if (0 <= index && index < allUrls.size()) {
                String url = allUrls.get(index);
                if (!TextUtils.isEmpty(url)) {
                    currentIndex = index;
                    return url;
                }
            }
            return null;
        }

        /**
         * 从当前索引开始，把后面的URL加入已选列表。
         */
        public void reselectUrls() {

            // 只取出来从指定索引到所有。
            int urlCount = allUrls.size();
            // Entries before currentIndex are skipped, and a URL that promoteUrl already added may
            // be added again here.
            for (int i = currentIndex; i < urlCount; ++i) {

                String url = allUrls.get(i);
                if (!TextUtils.isEmpty(url)) {
                    selectedUrls.add(url);
                }
            }

        }



    }





}
