package com.tencent.downloadsdk.network;

import java.io.InputStream;

/**
 * Reads a response body inside HttpClientWrapper.doRequest, before the stream is closed. What it
 * returns becomes HttpResponseData.content.
 */
public interface IHttpContentHandler<T> {
    T handleContent(int statusCode, HttpResponseData<T> data, InputStream inputStream);
}
