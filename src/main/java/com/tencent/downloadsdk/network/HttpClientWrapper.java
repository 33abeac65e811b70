/*
 * Runs one blocking HTTP GET or POST through a newly built Apache DefaultHttpClient and reports
 * the outcome in an HttpResponseData, whose resultCode stays 0 on success and otherwise gets a
 * code chosen from the failure. doRequest builds the client from the stored timeouts and sends the
 * request. It copies status, headers and entity details, hands the body stream to the optional
 * content handler, and on every path closes the stream and shuts the client down. The current
 * request is kept in a field so abort, called from another thread, can cancel it; the volatile
 * aborted flag then stops later doRequest calls early until setRunning(true) clears it.
 */
package com.tencent.downloadsdk.network;

import android.util.Log;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.downloadsdk.utils.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;

public class HttpClientWrapper {
    public static final int TYPE_GET = 0;
    public static final int TYPE_POST = 1;
    public static final int TYPE_PUT = 2;
    public final String TAG;
    /**
     * Volatile so that an abort() made on another thread is seen by the thread running doRequest;
     * only abort and setRunning change it.
     */
    private volatile boolean aborted;
    /**
     * 网络超时，单位为毫秒
     */
    private int soTimeout;
    /**
     * 网络超时，单位为毫秒
     */
    private int connectTimeout;
    /**
     * 套接字缓存大小
     */
    private int bufferSize;
    /**
     * 编码
     */
    private String charset;
    /**
     * 是否超时重试
     */
    private boolean retryEnabled;

    /**
     * Created anew by each doRequest and set back to null in its finally block, so a client never
     * outlives one request.
     */
    private DefaultHttpClient httpClient;
    /**
     * Kept after doRequest returns; abort() cancels whatever request this field holds and does
     * nothing while it is still null.
     */
    private HttpUriRequest request;
    private int id;

    public HttpClientWrapper() {
        this.TAG = "HttpClientWrapper";
        this.aborted = false;
        this.soTimeout = 15000;
        this.connectTimeout = 30000;
        this.bufferSize = 4096;
        this.charset = "UTF-8";
        this.retryEnabled = false;
    }

    /**
     * A timeout of 0 keeps the default, so new HttpClientWrapper(0, 20000) connects with 30000 ms
     * and reads with 20000 ms.
     */
    public HttpClientWrapper(int connectTimeout, int soTimeout) {
        this();
        if (connectTimeout != 0) {
            this.connectTimeout = connectTimeout;
        }
        if (soTimeout != 0) {
            this.soTimeout = soTimeout;
        }
    }

    public HttpClientWrapper(int id, int connectTimeout, int soTimeout) {
        this(connectTimeout, soTimeout);
        this.id = id;
    }

    /**
     * Redirects are turned off, so a 3xx reply reaches the caller as its status code instead of
     * being followed; the timeouts come from the fields and the buffer size from the argument.
     */
    private DefaultHttpClient createHttpClient(int bufferSize) {
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, this.connectTimeout);
        HttpConnectionParams.setSoTimeout(params, this.soTimeout);
        HttpConnectionParams.setSocketBufferSize(params, bufferSize);
        HttpClientParams.setRedirecting(params, false);

        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        HttpUtils.applyDefaultProxy(httpClient);
        return httpClient;
    }

    /**
     * Opens and closes a plain TCP connection to host:port, waiting up to timeout ms; any
     * Throwable, including an unresolvable host, yields false, and the socket is closed either
     * way.
     */
    public static boolean isHostReachable(final String host, final int port, final int timeout) {
        boolean isReachable = false;
        Socket socket = null;
        try {
            socket = new Socket();
            InetSocketAddress socketAddress = new InetSocketAddress(host, port);
            socket.connect(socketAddress, timeout);
            isReachable = true;
        } catch (final Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (final Throwable throwable) {
                }
            }
        }
        Log.w("downloadTest", "isOnline:" + isReachable);
        return isReachable;
    }

    /**
     * Checks run in order before any network use: a null or empty url gives -16, no active network
     * gives -15, and an earlier abort gives 1. The params map is sent as request headers, not as a
     * query or a body.
     */
    public <T> HttpResponseData<T> doRequest(String url, HttpUtils.HttpMethod method, InputStream stream, Map<String, String> params, boolean isRetry, IHttpContentHandler<T> contentHandler) {
        InputStream is = null;
        HttpResponseData httpResponseData = new HttpResponseData();
        httpResponseData.resultCode = 0;

        if ((url == null) || ("".equals(url))) {
            httpResponseData.resultCode = -16;
        } else {
            if (!NetworkUtil.isNetworkActive()) {
                httpResponseData.resultCode = -15;
            } else if (this.aborted) {
                httpResponseData.resultCode = 1;
            } else {
                // The narrow IOException subclasses are caught before IOException itself so each
                // keeps its own code, and the finally block runs on every path.
                try {
                    this.httpClient = createHttpClient(this.bufferSize);
                    request = null;
                    // Only GET and POST build a request here.
                    if (method == HttpUtils.HttpMethod.GET) {
                        request = new HttpGet(url);
                    } else if (method == HttpUtils.HttpMethod.POST) {
                        request = new HttpPost(url);
                    }
                    request.addHeader("Accept-Charset", this.charset);

                    QLog.info("HttpClientWrapper", "start request");
                    QLog.info("HttpClientWrapper", "request url:" + url);
                    if (params != null) {
                        for (Map.Entry<String, String> param : params.entrySet()) {
                            request.addHeader(param.getKey(), param.getValue());
                        }
                        QLog.info("HttpClientWrapper", "request params:" + params.toString());
                    }

                    if ((method == HttpUtils.HttpMethod.POST) && (stream != null)) {
                        // The declared entity length is whatever stream.available() reports at
                        // this moment.
                        InputStreamEntity entity = new InputStreamEntity(stream, stream.available());
                        ((HttpPost) request).setEntity(entity);
                    }
                    // Without retryEnabled, the client's built-in retry handling applies.
                    if (this.retryEnabled) {
                        this.httpClient.setHttpRequestRetryHandler(new CustomHttpRetryHandler());
                    }
                    HttpResponse response = this.httpClient.execute(this.request);

                    httpResponseData.statusCode = response.getStatusLine().getStatusCode();
                    QLog.info("HttpClientWrapper", "statusCode: " + httpResponseData.statusCode);

                    httpResponseData.headers = response.getAllHeaders();

                    HttpEntity entity = response.getEntity();

                    // getHeader matches names case-insensitively and leaves a field null when that
                    // header is absent.
                    httpResponseData.contentEncoding = httpResponseData.getHeader("Content-Encoding");
                    httpResponseData.contentType = httpResponseData.getHeader("Content-Type");
                    httpResponseData.contentRange = httpResponseData.getHeader("Content-Range");
                    if (entity != null) {
                        httpResponseData.contentLength = entity.getContentLength();

                        is = entity.getContent();
                    }
                    httpResponseData.url = this.request.getURI().toString();
                    // The remote address comes from a separate DNS lookup of the URL host after
                    // the response, so a failure here also lands in the UnknownHostException
                    // branch with -29.
                    httpResponseData.remoteIp = InetAddress.getByName(this.request.getURI().getHost()).getHostAddress();
                    // The handler must read the stream inside handleContent, because the finally
                    // block closes it right afterwards; without a handler the body is never read.
                    if (contentHandler != null) {
                        httpResponseData.content = contentHandler.handleContent(httpResponseData.statusCode, httpResponseData, is);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    httpResponseData.resultCode = -22;
                    httpResponseData.error = e;
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    httpResponseData.resultCode = -29;
                    httpResponseData.error = e;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    httpResponseData.resultCode = -21;
                    httpResponseData.error = e;
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    httpResponseData.resultCode = -22;
                    httpResponseData.error = e;
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                    httpResponseData.resultCode = -23;
                    httpResponseData.error = e;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    httpResponseData.resultCode = -25;
                    httpResponseData.error = e;
                } catch (SocketException e) {
                    e.printStackTrace();
                    // Only a SocketException whose message is exactly "Socket closed" becomes -38;
                    // any other becomes -27.
                    if ((e.getLocalizedMessage() != null) && (e.getLocalizedMessage().equals("Socket closed"))) {
                        httpResponseData.resultCode = -38;
                    } else {
                        httpResponseData.resultCode = -27;
                    }
                    httpResponseData.error = e;
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only the exact message "Request aborted" becomes -39; any other IOException
                    // becomes -27.
                    if ((e.getLocalizedMessage() != null) && (e.getLocalizedMessage().equals("Request aborted"))) {
                        httpResponseData.resultCode = -39;
                    } else {
                        httpResponseData.resultCode = -27;
                    }
                    httpResponseData.error = e;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other exception, runtime ones included, gives -28.
                    httpResponseData.resultCode = -28;
                    httpResponseData.error = e;
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Shutting down the connection manager releases the connection whatever the
                    // outcome, and nulling the field lets the next call build a new client.
                    if (this.httpClient != null) {
                        this.httpClient.getConnectionManager().shutdown();
                        this.httpClient = null;
                    }
                }
                // Refine network failures by whether the network is up and a known host is reachable
                if ((httpResponseData.resultCode == -23) || (httpResponseData.resultCode == -27) || (httpResponseData.resultCode == -25) || (httpResponseData.resultCode == -29)) {
                    // Only -23, -25, -27 and -29 are refined: 50 is subtracted when the network is
                    // down, 60 when the probe host answers, and 70 otherwise. A connect timeout
                    // (-23) thus ends as -73, -83 or -93. The probe can add up to connectTimeout
                    // ms of waiting.
                    if (!NetworkUtil.isNetworkActive()) {
                        httpResponseData.resultCode -= 50;
                    } else if (isHostReachable("probe.example", 80, this.connectTimeout)) {
                        httpResponseData.resultCode -= 60;
                    } else {
                        httpResponseData.resultCode -= 70;
                    }
                }
            }
        }
        return httpResponseData;
    }

    public <T> HttpResponseData<T> postRequest(String url, InputStream input, Map<String, String> headers, boolean isRetry, IHttpContentHandler<T> contentHandler) {
        return doRequest(url, HttpUtils.HttpMethod.POST, input, headers, isRetry, contentHandler);
    }

    /**
     * Same path as postRequest but with GET, so no body is ever sent.
     */
    public <T> HttpResponseData<T> getRequest(String url, Map<String, String> headers, boolean isRetry, IHttpContentHandler<T> contentHandler) {
        return doRequest(url, HttpUtils.HttpMethod.GET, null, headers, isRetry, contentHandler);
    }

    /**
     * aborted is set only when a request object exists, so abort before the first doRequest leaves
     * the wrapper able to run; an exception from the underlying abort is printed and swallowed.
     */
    public void abort() {
        try {
            if (this.request != null) {
                this.request.abort();
                this.aborted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A wrapper reused for the next request is marked running again, which clears an earlier
     * abort.
     */
    public void setRunning(boolean running) {
        // setRunning(false) makes later doRequest calls return 1 just like an abort, without
        // cancelling anything in flight.
        this.aborted = !running;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public boolean isAborted() {
        return this.aborted;
    }

    /**
     * Retry policy used when retryEnabled is set: the base handler allows up to three retries and,
     * with its false flag, does not retry a request that was already fully sent; this subclass
     * also refuses once the total time since the handler was created exceeds connectTimeout.
     */
    private final class CustomHttpRetryHandler extends DefaultHttpRequestRetryHandler {
        private long elapsedTime = 0L;
        private long lastTime = System.currentTimeMillis();

        public CustomHttpRetryHandler() {
            super(3, false);
        }

        public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
            boolean flag = super.retryRequest(exception, executionCount, context);
            if (flag) {
                long now = System.currentTimeMillis();
                // Example with connectTimeout 30000: a failure 12 s after creation is retried, but
                // one at 31 s makes elapsedTime 31000 > 30000 and stops retrying; time only
                // accumulates on calls the base handler would retry.
                this.elapsedTime += now - this.lastTime;
                this.lastTime = now;
                if (this.elapsedTime > Long.valueOf(HttpClientWrapper.this.connectTimeout)) {
                    flag = false;
                }
            }
            return flag;
        }
    }
}
