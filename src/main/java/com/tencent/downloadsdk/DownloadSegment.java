/*
 * Downloads one byte range of a file over HTTP as a Runnable, retrying across the URLs from a
 * selector and reporting progress through a listener. run() holds a partial wake lock and cycles
 * through the URLs, and for each URL it retries requestChunk up to the configured count within a
 * wall-clock retry budget. requestChunk sends a Range header, follows redirects, and re-requests
 * the remaining range when a response ends early. The content handler streams the body into pooled
 * buffers and hands each full or final buffer to the listener under a lock on the shared
 * SegStruct, advancing its doneLength. Result codes use 0 for success and 1 for cancellation.
 */
package com.tencent.downloadsdk;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.downloadsdk.network.HttpClientWrapper;
import com.tencent.downloadsdk.network.HttpResponseData;
import com.tencent.downloadsdk.network.HttpUtils;
import com.tencent.downloadsdk.network.IHttpContentHandler;
import com.tencent.downloadsdk.speed.SpeedProbe;
import com.tencent.downloadsdk.speed.TaskSpeed;
import com.tencent.downloadsdk.statistics.ChunkStatsInfo;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.downloadsdk.utils.DeviceUtils;
import com.tencent.downloadsdk.utils.NetworkUtil;
import com.tencent.downloadsdk.utils.TMBufferPool;
import com.tencent.downloadsdk.utils.UrlStainUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Future;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 下载分片
 */
public class DownloadSegment implements Runnable {
    public static final String TAG = "DownloadSegment";
    /**
     * Never assigned in this class; when non-null, cancel() interrupts the running thread through
     * it, otherwise cancel() reports the segment finished itself.
     */
    protected volatile Future<?> task;
    private static final long RETRY_LIMIT_MS = 80 * 1000;
    /**
     * Retry budget on Wi-Fi or when the network type is neither Wi-Fi nor mobile; isRetryAllowed
     * uses this one.
     */
    private static final long RETRY_LIMIT_DEFAULT_MS = 80 * 1000;
    /**
     * Retry budget used when the network is mobile and not Wi-Fi.
     */
    private static final long RETRY_LIMIT_SLOW_NET_MS = 100 * 1000;

    // 分片基本信息结构
    protected SegStruct segInfo;

    private IURLSelector urlSelector;
    private DownloadSettingInfo settings;
    /**
     * Absolute file offset where this object starts fetching, which is the segment start plus the
     * bytes already saved.
     */
    private long rangeStart;
    /**
     * Bytes this object still has to fetch; the read loop lowers it to downloadedBytes to end
     * early when the segment has fewer bytes left than are buffered.
     */
    private long targetBytes;
    /**
     * Counted across every request this object makes, so startPosition + downloadedBytes is where
     * the next Range begins.
     */
    private int downloadedBytes;
    /**
     * Volatile because cancel() runs on another thread while the worker's loops poll it.
     */
    private volatile boolean canceled = false;
    /**
     * Elapsed-realtime moment of the first retry check; 0 means the budget timer is not running,
     * and it is reset whenever a response delivers any bytes.
     */
    private long retryStartTime = 0;

    /**
     * Bytes received on the current response only; it is zeroed per handled response, and a 2xx
     * response that leaves zero here while data is still missing ends with -37.
     */
    private long connBytes;
    private DownloadSegmentListener listener;
    private SpeedProbe speedProbe;
    private HttpClientWrapper httpClient;

    /**
     * Rebuilt by each requestChunk call; the handler checks for "Range" here to decide whether
     * Content-Length describes the whole resource.
     */
    private HashMap<String, String> requestHeaders = new HashMap<String, String>();

    /**
     * Pooled buffer filled across several reads; after it is handed to the listener, a fresh one
     * is obtained rather than refilling the delivered one.
     */
    private byte[] readBuffer;
    private int bufferOffset;
    private String contentType;
    /**
     * URL of the first redirect response in a request, reported in the stats.
     */
    private String redirectUrl;
    /**
     * Collects attempt numbers, chosen URLs and redirect targets in order; passed to
     * buildStatsInfo as its IP list.
     */
    private ArrayList<String> urlHistory;
    private byte[] cachedData; // 收到错误时缓存的非流类型返回内容（如网页）
    private ArrayList<String> errorMessages;
    public String finalUrl;
    /**
     * One entry per requestChunk call, joined into the string passed to onSegmentFinished.
     */
    protected ArrayList<String> resultCodes;
    protected long startTime;
    protected long connectTime;
    protected long finishTime;

    /**
     * Last error carried by a response, passed to onSegmentError.
     */
    private Throwable error;
    /**
     * Called by httpClient.doRequest with the status and body stream; it reports its outcome only
     * by setting inf.resultCode and inf.error.
     */
    private IHttpContentHandler<Void> contentHandler = new IHttpContentHandler<Void>() {

        @Override
        public Void handleContent(int httpStatusCode, HttpResponseData<Void> inf, InputStream inputStream) {
            InputStream in = null;
            contentType = inf.contentType;
            connBytes = 0;

            // Only bodies of 200, 206, 413 and 416 are read; redirects and all other statuses
            // return untouched so requestChunk decides from the status code.
            switch (httpStatusCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_PARTIAL:
                case 413:
                case 416:
                    break;
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_SEE_OTHER:
                case 307:
                default:
                    return null;
            }

            try {
                // A text body means the server sent a page instead of file data, so the request
                // fails with -11; bodies declared under 4096 bytes are kept for onSegmentError. A
                // negative content length is clamped to a zero starting capacity and the buffer
                // grows as data is appended.
                if (HttpUtils.isTextContentType(inf.contentType)) {
                    //返回的是网页，认为失败
                    inf.resultCode = -11;
                    if (inf.contentLength < 4096) {
                        ByteArrayBuffer baf = new ByteArrayBuffer((int) Math.max(inf.contentLength, 0));
                        byte[] buffer = new byte[2048]; // 读取缓存
                        while (true) { // 循环读取
                            int readLength = inputStream.read(buffer); // 输入流读取到读取缓存中
                            if (readLength == -1) // 读取完毕
                                break;
                            baf.append(buffer, 0, readLength); // 将读取缓存的数据添加到字节数组缓存中
                        }

                        cachedData = baf.toByteArray();
                    }
                    return null;
                }

                //开始下载数据
                long contentLen = 0;
                // Length from Content-Range when present; from Content-Length only if no Range was
                // sent, since a partial reply's Content-Length covers just the range; otherwise 0.
                if (!TextUtils.isEmpty(inf.contentRange)) {
                    contentLen = HttpUtils.parseContentLength(inf.contentRange);
                } else if (!requestHeaders.containsKey("Range")) {
                    contentLen = inf.contentLength;
                }

                if (null != listener) {
                    listener.onConnected(segInfo, contentLen, inf.contentRange);
                }

                connectTime = System.currentTimeMillis();

                in = new BufferedInputStream(inputStream, settings.mReadBufferSize);

                boolean isInterrupted = false;
                long ioTotalTime = 0;
                long temp = System.currentTimeMillis();
                // Ends on cancel, thread interrupt, reaching targetBytes, or end of stream.
                while (!canceled && !isInterrupted && targetBytes > downloadedBytes) {
                    // Reads into the unfilled tail of the buffer, so one buffer can take several
                    // reads before it is flushed.
                    int read = in.read(readBuffer, bufferOffset, settings.mReadBufferSize - bufferOffset);
                    if (-1 == read) {
                        break;
                    } else {
                        long ioTime = System.currentTimeMillis() - temp;
                        segInfo.retryCount++;
                        downloadedBytes += read;
                        bufferOffset += read;
                        connBytes += read;
                        speedProbe.addBytes(read);

                        // Flushes only when the buffer is full or the target is reached; for
                        // example, with an 8192-byte buffer, a read that brings bufferOffset to
                        // 8192 triggers delivery.
                        if (targetBytes > downloadedBytes && bufferOffset != settings.mReadBufferSize) {
                        } else {
                            // Locked on segInfo because doneLength is shared state. The clamp
                            // stops delivery past the segment end: totalLength 1000, doneLength
                            // 900 and bufferOffset 150 give bytesLeft 100, so only 100 bytes are
                            // delivered and the loop ends.
                            synchronized (segInfo) {
                                long bytesLeft = segInfo.totalLength - segInfo.doneLength;
                                if (bytesLeft < bufferOffset) {
                                    targetBytes = downloadedBytes; //直接结束
                                    bufferOffset = (int) bytesLeft;
                                }

                                if (null != listener) {
                                    listener.onDataReceived(segInfo, readBuffer, bufferOffset);
                                }
                                segInfo.doneLength += bufferOffset;
                            }

                            // A new buffer is taken only if more data is expected; after the final
                            // flush the loop exits, so the old buffer is not written again.
                            if (targetBytes > downloadedBytes) {
                                readBuffer = TMBufferPool.getInstance().obtain(settings.mReadBufferSize);
                                bufferOffset = 0;
                            }
                        }
                        // Timestamp taken after the flush, so the next ioTime covers the blocking
                        // read rather than listener work.
                        temp = System.currentTimeMillis();
                        ioTotalTime += ioTime;
                        segInfo.elapsedTime += ioTime;
                    }
                    isInterrupted = Thread.currentThread().isInterrupted();
                }
                // An interrupt aborts the client and yields cancellation code 1. Otherwise the
                // code is 0 even if the stream ended short, and requestChunk detects the shortfall
                // by comparing downloadedBytes with targetBytes.
                if (isInterrupted) {
                    QLog.info("interrupted", "DownloadSegment:" + segInfo.segId + " currentThread:" + Thread.currentThread() + ".isInterrupted() in get data");
                    //被中断的流程
                    inf.resultCode = abortRequest();
                } else {
                    inf.resultCode = 0;
                }
                QLog.info("download_cost", " DownloadRunable_网络i/o总时间:" + ioTotalTime);
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                Exception e = new Exception("Create Buffer Error, Size:" + settings.mReadBufferSize, oom);
                inf.resultCode = -20;
                inf.error = e;
            } catch (IOException exc) {
                exc.printStackTrace();
                inf.resultCode = -27;
                inf.error = exc;
                // An IOException that happens while canceled is reported as cancellation code 1
                // instead of -27.
                if (canceled) {
                    inf.resultCode = 1;
                }
            } catch (Exception e) {
                inf.resultCode = -28;
                inf.error = e;
            } finally {
                // Any bytes received on this response restart the retry time budget.
                if (connBytes > 0) {
                    resetRetryTimer();
                }

                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }

            return null;
        }
    };

    /**
     * 构造函数
     *
     * @param segInfo      SegStruct
     * @param urlSelector  IURLSelector
     * @param settings     DownloadSettingInfo
     * @param ts           TaskSpeed
     * @param chunkLiteners 事件回调
     */
    public DownloadSegment(SegStruct segInfo, IURLSelector urlSelector, DownloadSettingInfo settings, TaskSpeed ts, DownloadSegmentListener chunkLiteners) {
        this.segInfo = segInfo;
        this.urlSelector = urlSelector;
        this.settings = settings;
        // Taken from the shared pool; the read loop swaps in a new pooled buffer after each
        // delivery.
        readBuffer = TMBufferPool.getInstance().obtain(this.settings.mReadBufferSize);
        bufferOffset = 0;

        if (ts != null)
            speedProbe = ts.getProbe(this.segInfo.segId, this.settings.mSpeedSampleRate);
        this.listener = chunkLiteners;
        // For example, startPosition 1000, savedLength 200 and totalLength 500 give rangeStart
        // 1200 and targetBytes 300.
        rangeStart = segInfo.startPosition + segInfo.savedLength;
        targetBytes = this.segInfo.totalLength - segInfo.savedLength;
        urlHistory = new ArrayList<String>();
        resultCodes = new ArrayList<String>();
        errorMessages = new ArrayList<String>();
    }

    /**
     * 分片下载结果
     */
    public static class SegResult {
        /**
         * -1000 stays only when no request produced a code. fatal makes run() stop retrying the
         * current URL and move on.
         */
        public int resultCode = -1000;
        public boolean fatal = false;
    }

    /**
     * 构造分片运行状态信息
     *
     * @return 分片的运行状态信息
     */
    public ChunkStatsInfo buildStatsInfo(long chunkId, String host, ArrayList<String> cdnIps, String ip, String protocol,
                                         int retryCount, long connectCost, long totalRecvBytes, long dpsSectionStartTime,
                                         long dpsSectionEndTime, long elapseTime, int errorId, int result, int reuseLink,
                                         ArrayList<String> cdnResultCodes, ArrayList<String> errorMessages, String finalUrl) {
        // Copies the arguments positionally into the stats object; host becomes the last entry of
        // cdnIps when that list is non-empty, otherwise the host argument.
        ChunkStatsInfo cstatsinfo = new ChunkStatsInfo();

        cstatsinfo.chunkId = chunkId;
        cstatsinfo.url = host;
        cstatsinfo.ipList = cdnIps;
        if (cdnIps == null || cdnIps.size() == 0) {
            cstatsinfo.host = host;
        } else {
            cstatsinfo.host = cdnIps.get(cdnIps.size() - 1);
        }
        cstatsinfo.serverIp = ip;
        cstatsinfo.retryCount = retryCount;
        cstatsinfo.connectCost = connectCost;
        cstatsinfo.bytesDownloaded = totalRecvBytes;
        cstatsinfo.chunkStartTime = dpsSectionStartTime;
        cstatsinfo.chunkEndTime = dpsSectionEndTime;
        cstatsinfo.totalBytes = elapseTime;
        cstatsinfo.errorCode = errorId;
        cstatsinfo.resultCode = result;
        cstatsinfo.reuseFlag = reuseLink;
        cstatsinfo.cdnIpList = cdnResultCodes;
        cstatsinfo.backupIpList = errorMessages;
        cstatsinfo.protocol = protocol;
        cstatsinfo.errorMessage = finalUrl;

        return cstatsinfo;
    }

    /**
     * With a task, cancel(true) interrupts the worker so its loops exit, and abort unblocks any
     * I/O in progress. Without a task, run() returns at once when it sees canceled, so the finish
     * report is sent here, and the listener is cleared to stop later callbacks.
     */
    public void cancel() {
        QLog.info("DownloadSegment", "DownloadSegment cancel:" + segInfo.segId);
        canceled = true;

        if (null != task) {
            task.cancel(true);
            QLog.info("interrupted", "DownloadSegment:" + segInfo.segId + " currentThread" + task + "call Interrupted()");

            if (null != httpClient) {
                httpClient.abort();
            }
        } else {
            ChunkStatsInfo cstatsinfo = buildStatsInfo(segInfo.segId, segInfo.srcUrl, urlHistory, contentType, redirectUrl,
                    settings.mNetWorkType,
                    settings.mVersion, segInfo.doneLength, speedProbe.segTime,
                    speedProbe.segStartTime, speedProbe.segEndTime, 0, 1, 2, resultCodes, errorMessages, finalUrl);
            QLog.info("DownloadSegment", "DownloadSegment run finished id:" + segInfo.taskId);

            if (null != listener) {
                listener.onSegmentFinished(segInfo, cstatsinfo, startTime + "+" + connectTime + "+" + finishTime + "+" + resultCodes.toString());
            }

            listener = null;
        }
    }

    /**
     * http下载文件片段，阻塞式
     */
    private SegResult requestChunk(String urlString) {
        // Blocks until the remaining range arrives, a failure ends it, redirects exceed the limit,
        // or the thread is interrupted; returns 0 only when downloadedBytes reaches targetBytes.
        Thread currentThread = Thread.currentThread();

        if (null != listener) {
            listener.onSegmentStart(segInfo);
        }

        SegResult result = new SegResult();
        result.resultCode = -1000;
        result.fatal = false;
        boolean done = false;
        int redirect = 0;

        if (TextUtils.isEmpty(urlString)) {
            result.resultCode = -16;
            return result;
        }

        long startPosition = rangeStart + downloadedBytes;
        long length = targetBytes - downloadedBytes;

        // Caps a request only when the remainder is over 1.5 chunks. With mMaxChunkSize 1000, 1600
        // remaining requests 1000, while 1400 remaining is fetched whole, which avoids a tiny
        // trailing request.
        if (settings.mMaxChunkSize > 0 && length > settings.mMaxChunkSize * 1.5
                && length >= settings.mMaxChunkSize) {
            length = settings.mMaxChunkSize;
        }

        String rangeStr = HttpUtils.buildRangeHeader(startPosition, length);

        requestHeaders.clear();
        requestHeaders.put("User-Agent", "AssistantDownloader");
        String host = HttpUtils.getHost(urlString);
        if (!TextUtils.isEmpty(host))
            requestHeaders.put("Host", host);

        // One client is kept for the object's lifetime so cancel() and abortRequest() can abort
        // the request in flight.
        if (null == httpClient) {
            httpClient = new HttpClientWrapper(settings.mConnTimeout * 1000, settings.mSocketTimeout * 1000);
        }
        httpClient.setRunning(true);
        String actualUrl = urlString;
        if (UrlStainUtils.needStain(urlString)) {
            try {
                actualUrl = UrlStainUtils.stainUrl(urlString, DownloadSDKConfig.getQimei(), segInfo.taskId, String.valueOf(segInfo.segId));
            } catch (UnsupportedEncodingException e) {
            }
        }

        // Status 2xx shortfalls loop back with a new range without counting as redirects; only 3xx
        // responses increase redirect.
        while (!currentThread.isInterrupted() && !done && redirect < settings.mMaxHTTPRedirectTimes) {

            if (Thread.currentThread().isInterrupted()) {
                result.resultCode = abortRequest();
                return result;
            }

            QLog.info(TAG, "segId: " + segInfo.segId + " wakeLock.acquire()");

            // Set on every pass because rangeStr is rebuilt after a short response.
            if (null != rangeStr && !"".equals(rangeStr)) {
                requestHeaders.put("Range", rangeStr);
            }

            HttpResponseData<Void> rst = httpClient.doRequest(HttpUtils.sanitizeUrl(actualUrl), settings.mHttpMethod, null,
                    requestHeaders, false, contentHandler);

            QLog.info(TAG, "download status code:" + rst.statusCode);
            QLog.info(TAG, "download result code:" + rst.resultCode);
            finalUrl = rst.url;
            // Text captured by the handler wins; otherwise the client's body is kept. run()
            // empties cachedData before each call.
            if ((null == cachedData || cachedData.length == 0) && null != rst.body) {
                cachedData = rst.body;
            }

            if (null != rst.error) {
                errorMessages.add(rst.error.getLocalizedMessage());
                error = rst.error;
            }

            // A nonzero code from the handler or client ends this request; -16, -21, -83, -85, -87
            // and -89 also mark it fatal so the URL is not retried.
            if (rst.resultCode != 0) {
                result.resultCode = rst.resultCode;
                if (rst.resultCode == -16 || rst.resultCode == -21) {
                    result.fatal = true;
                }
                if(rst.resultCode == -83 || rst.resultCode == -85|| rst.resultCode == -87 || rst.resultCode == -89){
                    result.fatal = true;
                }
                done = true;
                continue;
            }

            switch (rst.statusCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_PARTIAL:
                case 413:
                case 416:
                    // The response closed before the target. If it delivered no bytes, no progress
                    // is possible (-37); otherwise the loop asks again from rangeStart +
                    // downloadedBytes for the rest, capped as above.
                    if (downloadedBytes != targetBytes) {
                        if (connBytes == 0) { //已下载字节没有在增加，出错退出。
                            result.fatal = true;
                            result.resultCode = -37;
                            done = true;
                            break;
                        } else {
                            length = targetBytes - downloadedBytes;

                            if (settings.mMaxChunkSize > 0 && length > settings.mMaxChunkSize * 1.5
                                    && length >= settings.mMaxChunkSize) {
                                length = settings.mMaxChunkSize;
                            }

                            if (length < 0) {
                                result.fatal = true;
                                result.resultCode = -36;
                                done = true;
                                break;
                            }
                            rangeStr = HttpUtils.buildRangeHeader(rangeStart + downloadedBytes, length);
                            continue;
                        }
                    } else {
                        // Full range received: the listener learns the final URL, which may differ
                        // from srcUrl after staining or redirects, and the handler's code 0 is
                        // returned.
                        if (null != listener) {
                            listener.onUrlUpdated(segInfo, segInfo.srcUrl, actualUrl);
                        }

                        result.resultCode = rst.resultCode;
                        done = true;
                        break;
                    }
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_SEE_OTHER:
                case 307:
                    // The Location header becomes the next request URL and its host replaces the
                    // Host header; a missing Location fails fatally with -31.
                    if (redirect == 0) {
                        redirectUrl = rst.url;
                    }
                    redirect++;
                    actualUrl = rst.getHeader("Location");
                    if (TextUtils.isEmpty(actualUrl)) {
                        result.fatal = true;
                        done = true;
                        result.resultCode = -31;
                    } else {
                        String newHost = HttpUtils.getHost(actualUrl);
                        if (!TextUtils.isEmpty(newHost))
                            requestHeaders.put("Host", newHost);
                    }
                    urlHistory.add("" + actualUrl);
                    break;
                default:
                    // Unhandled statuses fail fatally: a negative status gives -24, a positive one
                    // is negated, so 404 becomes -404.
                    if (rst.statusCode < 0) {
                        result.fatal = true;
                        result.resultCode = -24;
                        done = true;
                        break;
                    } else {
                        result.fatal = true;
                        result.resultCode = -rst.statusCode;
                        done = true;
                        break;
                    }
            }
        }

        if (currentThread.isInterrupted()) {
            QLog.info("interrupted", "DownloadSegment:" + segInfo.segId + " currentThread:" + currentThread + ".isInterrupted() in redirect");
        }

        // Reaching the redirect limit overrides any earlier code with fatal -1.
        if (redirect == settings.mMaxHTTPRedirectTimes) {
            result.resultCode = -1;
            result.fatal = true;
        }

        return result;
    }

    /**
     * Returns 1, the cancellation code, after aborting any request in flight.
     */
    private int abortRequest() {
        int ret = 1;
        if (null != httpClient) {
            httpClient.abort();
        }
        return ret;
    }

    /**
     * The first call starts the timer and allows a retry; later calls allow one only while the
     * elapsed time stays within the budget. Started at 10,000 ms on Wi-Fi, a check at 95,000 ms
     * gives 85 s > 80 s, so retrying stops.
     */
    private final boolean isRetryAllowed() {
        long maxRetryTime = RETRY_LIMIT_DEFAULT_MS;
        long currentTime = SystemClock.elapsedRealtime();
        if (0 == retryStartTime) {
            retryStartTime = currentTime;
        } else {
            long spendTime = currentTime - retryStartTime;
            if (!NetworkUtil.isWifi()) {
                if (NetworkUtil.isMobile()) {
                    maxRetryTime = RETRY_LIMIT_SLOW_NET_MS;
                } else {
                    maxRetryTime = RETRY_LIMIT_DEFAULT_MS;
                }
            }
            if (spendTime > maxRetryTime) {
                QLog.warn(TAG, "segment:" + segInfo.taskId + ",retry cost time:" + spendTime + " over max limit:" + maxRetryTime + ", stop retry.");
                return false;
            }
        }
        return true;
    }

    private void resetRetryTimer() {
        retryStartTime = 0;
    }


    @Override
    public void run() {
        if (canceled)
            return;
        QLog.debug(TAG, "DownloadSegment: " + segInfo.segId + " run in: " + Thread.currentThread().getName());
        startTime = System.currentTimeMillis();
        Thread currentThread = Thread.currentThread();
        int attempt = 0;
        boolean doDownload = true;

        // A partial, non-reference-counted wake lock keeps the CPU running during the download; it
        // is released below only if still held.
        Context context = DownloadManager.getInstance().getContext();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = null;

        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
        speedProbe.start();

        int maxRetryTimes = settings.mRetryCount;
        int cnt_url = urlSelector.getURLCount();
        SegResult result = new SegResult();
        result.resultCode = -1000;
        boolean isFromCDN = true;

        // Each pass picks URL attempt % cnt_url, so with 3 URLs attempt 4 uses index 1, and passes
        // after the first wait 2 s. With no URLs the loop never runs and -1000 later becomes
        // -3000.
        while (!canceled && !currentThread.isInterrupted() && doDownload && cnt_url > 0 && isRetryAllowed()) {
            final int urlIndex = attempt % cnt_url;
            String actualUrl = urlSelector.getURL(urlIndex);
            urlHistory.add("" + attempt);
            urlHistory.add(actualUrl);
            if (attempt > 0) {
                SystemClock.sleep(2000);
            }

            boolean redo = true;
            /**
             * Ask the server for the file 'maxRetryTimes' times until it works
             */
            for (int i = 0; !canceled && !currentThread.isInterrupted() && redo && i < maxRetryTimes; i++) {
                // Emptied so the error body passed to onSegmentError comes from the latest
                // request.
                cachedData = new byte[0];
                result = requestChunk(actualUrl);

                if (result.resultCode == 0) {
                    finishTime = System.currentTimeMillis();
                    doDownload = false;
                    redo = false;
                    if (null != listener) {
                        listener.onSegmentSuccess(segInfo);
                    }

                    // After a success, the reuse flag in the stats becomes 0 instead of 1.
                    isFromCDN = false;
                } else if (result.resultCode == 1) {
                    doDownload = false;
                    redo = false;
                    if (null != listener) {
                        listener.onSegmentCancelled(segInfo);
                    }
                } else if (i == maxRetryTimes - 1) {
                    redo = false;
                } else if (result.fatal) { // We can't attempt that connection again
                    redo = false;
                } else if (!isRetryAllowed()) {
                    doDownload = false;
                    redo = false;
                } else {
                    SystemClock.sleep(2000);
                }
                resultCodes.add("" + result.resultCode);
            }
            if (currentThread.isInterrupted()) {
                QLog.info("interrupted", "DownloadSegment:" + segInfo.segId + " currentThread:" + currentThread + ".isInterrupted() in inner loop");
            }
            attempt += 1;
        }

        // An interrupt caused by cancel() that ended the loops without code 1 is converted to a
        // cancellation here so the listener hears of it.
        if (currentThread.isInterrupted() && canceled && result.resultCode != 1) {
            result.resultCode = 1;
            if (null != listener) {
                listener.onSegmentCancelled(segInfo);
            }
            QLog.info("interrupted", "DownloadSegment:" + segInfo.segId + " currentThread:" + currentThread + ".isInterrupted() in outer loop");
        }

        // Once every URL has been tried at least once, a negative code is shifted by -2000, so
        // -404 becomes -2404.
        if (attempt >= cnt_url && result.resultCode < 0) {
            result.resultCode = result.resultCode - 2000;
        }

        if (result.resultCode != 0 && result.resultCode != 1) {
            if (null != listener) {
                listener.onSegmentError(segInfo, result.resultCode, cachedData, error);
            }
        }

        speedProbe.stop();

        if (null != wakeLock) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        // Built after the wake lock is released. The listener is cleared after onSegmentFinished
        // so this object makes no further callbacks.
        ChunkStatsInfo cstatsinfo = buildStatsInfo(segInfo.segId, segInfo.srcUrl, urlHistory, contentType, redirectUrl,
                settings.mNetWorkType,
                settings.mVersion, segInfo.doneLength, speedProbe.segTime,
                speedProbe.segStartTime, speedProbe.segEndTime, DeviceUtils.getSignalLevel(context), result.resultCode, isFromCDN ? 1 : 0, resultCodes, errorMessages, finalUrl);

        if (null != listener) {
            listener.onSegmentFinished(segInfo, cstatsinfo, startTime + "+" + connectTime + "+" + finishTime + "+" + resultCodes.toString());
        }

        listener = null;

        QLog.info(TAG, "DownloadSegment run finished id:" + segInfo.taskId + ",result.mResultCode:" + result.resultCode + ",segment:" + this
                + ",urlCount:" + cnt_url + ",urlRetryIndex:" + attempt + ",maxRetryTimes:" + maxRetryTimes);
    }

    /**
     * 分片下载事件回调
     */
    public interface DownloadSegmentListener {
        /**
         * 分片开始
         *
         * @param chunk 分片描述
         */
        void onSegmentStart(SegStruct chunk);

        /**
         * 分片失败
         */
        void onSegmentError(SegStruct chunk, int errorCode, byte[] cachedData, Throwable error);

        /**
         * 连接成功，获得分片大小
         */
        void onConnected(SegStruct chunk, long contentLength, String contentRange);

        /**
         * 分片结束
         */
        void onSegmentFinished(SegStruct chunk, ChunkStatsInfo stats, String speed);

        /**
         * url发生change
         */
        void onUrlUpdated(SegStruct info, String origin, String newUrl);

        /**
         * 收到下载数据
         */
        void onDataReceived(SegStruct chunk, byte[] buffer, int numRead);

        /**
         * 分片下载成功
         */
        void onSegmentSuccess(SegStruct chunk);

        /**
         * 分片被取消
         */
        void onSegmentCancelled(SegStruct chunk);
    }
}
