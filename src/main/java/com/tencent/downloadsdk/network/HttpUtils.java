package com.tencent.downloadsdk.network;

import android.net.Proxy;
import android.text.TextUtils;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

import java.net.URI;
import java.util.Locale;

/**
 * Header and URL helpers of the download engine.
 */
public class HttpUtils {

    public enum HttpMethod {
        GET, POST
    }

    /**
     * The value for a Host header: "host" or "host:port" when the URL names a port. Null when the
     * URL cannot be parsed.
     */
    public static String getHost(String url) {
        try {
            URI uri = new URI(sanitizeUrl(url));
            if (TextUtils.isEmpty(uri.getHost())) {
                return null;
            }
            return uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The full file length from a Content-Range value: "bytes 0-1/12345" gives 12345. An unknown
     * length ("bytes 0-1/*") or a value that cannot be parsed gives -1.
     */
    public static long parseContentLength(String contentRange) {
        if (TextUtils.isEmpty(contentRange)) {
            return -1;
        }
        int slash = contentRange.lastIndexOf('/');
        if (slash < 0) {
            return -1;
        }
        try {
            return Long.parseLong(contentRange.substring(slash + 1).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * A text body (an HTML error or login page) is never the file being downloaded.
     */
    public static boolean isTextContentType(String contentType) {
        return contentType != null && contentType.trim().toLowerCase(Locale.US).startsWith("text/");
    }

    /**
     * "bytes=start-end" for length bytes from start, e.g. (100, 50) gives "bytes=100-149". A
     * length of 0 or less asks for everything from start: "bytes=100-".
     */
    public static String buildRangeHeader(long start, long length) {
        if (length <= 0) {
            return "bytes=" + start + "-";
        }
        return "bytes=" + start + "-" + (start + length - 1);
    }

    /**
     * Trims the URL and escapes the spaces that a server-given URL may hold, which HttpGet refuses.
     */
    public static String sanitizeUrl(String url) {
        if (url == null) {
            return null;
        }
        return url.trim().replace(" ", "%20");
    }

    /**
     * Routes the client through the system's default proxy, when one is set.
     */
    public static void applyDefaultProxy(DefaultHttpClient httpClient) {
        String proxyHost = Proxy.getDefaultHost();
        int proxyPort = Proxy.getDefaultPort();
        if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
        }
    }
}
