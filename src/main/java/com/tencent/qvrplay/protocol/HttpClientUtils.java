package com.tencent.qvrplay.protocol;

import com.tencent.qvrplay.protocol.environment.ProtocolEnvironment;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Builds the HTTP client that protocol requests go through: timeouts by network type, the
 * protocol user agent, and a pooled connection manager so that several requests run at once.
 */
public class HttpClientUtils {

    public static DefaultHttpClient createHttpClient() {
        ProtocolEnvironment environment = ProtocolEnvironment.getInstance();
        HttpParams params = new BasicHttpParams();
        int timeout = environment.getTimeoutMillis();
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
        HttpProtocolParams.setUserAgent(params, environment.getUserAgent());
        PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
        manager.setDefaultMaxPerRoute(8);
        return new DefaultHttpClient(manager, params);
    }
}
