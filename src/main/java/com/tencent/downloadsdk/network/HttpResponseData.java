/*
 * Holds one HTTP exchange's outcome, filled field by field by HttpClientWrapper.doRequest: status,
 * selected header values, entity length, final URL and resolved IP, any caught error and the
 * content handler's typed result. The raw headers stay protected and are read through getHeader or
 * getHeadersString.
 */
package com.tencent.downloadsdk.network;

import java.util.Locale;

import org.apache.http.Header;

public class HttpResponseData<T> {
    public int requestCode;
    public int statusCode;
    public String contentEncoding;
    public String contentType;
    public String contentRange;
    public long contentLength;
    public String url;
    public String remoteIp;
    public Throwable error;
    public T content;
    public byte[] body;
    /**
     * Null until a response arrives; both helpers treat null as having no headers.
     */
    protected Header[] headers;
    public int resultCode;

    public HttpResponseData() {
    }

    /**
     * Headers A: 1 and B: 2 give "{A=1,B=2,}", with a trailing comma; null or empty headers give
     * null rather than "{}".
     */
    public String getHeadersString() {
        String header = null;
        if ((this.headers != null) && (this.headers.length > 0)) {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            Header[] headerArray = this.headers;
            int headerCount = headerArray.length;
            for (int i = 0; i < headerCount; i++) {
                Header h = headerArray[i];
                sb.append(h.getName()).append("=");
                sb.append(h.getValue()).append(",");
            }
            sb.append("}");
            header = sb.toString();
        }
        return header;
    }

    /**
     * Compares names case-insensitively under the default locale and returns the first match's
     * value, or null when nothing matches.
     */
    public String getHeader(String name) {
        String value = null;
        Locale locale = Locale.getDefault();
        if (this.headers != null) {
            Header[] headerArray = this.headers;
            int headerCount = headerArray.length;
            for (int i = 0; ; i++) {
                if (i >= headerCount) {
                    break;
                }
                Header header = headerArray[i];
                String headerName = header.getName();
                if ((headerName != null) && (headerName.toLowerCase(locale).equals(name.toLowerCase(locale)))) {
                    value = header.getValue();
                    break;
                }
            }
        }
        return value;
    }
}
