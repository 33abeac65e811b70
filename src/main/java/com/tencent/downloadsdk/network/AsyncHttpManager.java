/*
 * Keeps one shared manager that gives each asynchronous GET or POST a sequential request id and a
 * new HttpClientWrapper built from the given timeouts, submits a task to its thread pool, and
 * records the id and wrapper so the request can be cancelled later. Ids and wrappers sit in two
 * parallel lists at matching indexes, and cancelRequest relies on that to find the wrapper to
 * abort. setExecutor must run before any request is posted, because the pool is assigned only
 * there.
 */
package com.tencent.downloadsdk.network;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AsyncHttpManager {
    private static final int DEFAULT_POOL_SIZE = 10;
    private static AsyncHttpManager instance;
    private ThreadPoolExecutor executor;
    private int nextRequestId;

    /**
     * requestIds and clients are parallel: the wrapper at index i belongs to the id at index i, so
     * both lists must always be added to and removed from together.
     */
    private ArrayList<Integer> requestIds = new ArrayList();
    private ArrayList<HttpClientWrapper> clients = new ArrayList();

    private AsyncHttpManager() {
    }

    public static AsyncHttpManager getInstance() {
        if (instance == null) {
            instance = new AsyncHttpManager();
        }
        return instance;
    }

    public static void setExecutor(ThreadPoolExecutor executor) {
        if (instance == null) {
            instance = new AsyncHttpManager();
        }

        // A null executor falls back to a fixed pool of DEFAULT_POOL_SIZE (10) threads; a non-null
        // one replaces any pool set before.
        if (executor == null) {
            instance.executor = ((ThreadPoolExecutor) Executors.newFixedThreadPool(DEFAULT_POOL_SIZE));
        } else {
            instance.executor = executor;
        }
    }

    private int generateRequestId() {
        // Ids start at 0 and grow by one per request, so the first call returns 0 and the next
        // returns 1.
        return nextRequestId++;
    }

    public int postAsync(final String url, final InputStream input, final Map<String, String> headers, final int soTimeout, final int connectionTimeout, final IHttpContentHandler<?> contentHandler) {
        int requestId = generateRequestId();
        final HttpClientWrapper httpClientWrapper = new HttpClientWrapper(requestId, connectionTimeout, soTimeout);
        Runnable task = new Runnable() {
            public void run() {
            }
        };
        this.executor.execute(task);
        this.requestIds.add(Integer.valueOf(requestId));
        clients.add(httpClientWrapper);
        return requestId;
    }

    public int getAsync(String url, Map<String, String> headers, int soTimeout, int connectionTimeout, IHttpContentHandler<?> contentHandler) {
        int requestId = generateRequestId();
        final HttpClientWrapper httpClientWrapper = new HttpClientWrapper(requestId, connectionTimeout, soTimeout);
        this.requestIds.add(Integer.valueOf(requestId));
        clients.add(httpClientWrapper);
        Runnable task = new Runnable() {
            public void run() {
            }
        };
        this.executor.execute(task);
        return requestId;
    }

    public void cancelRequest(int requestCode) {
        // A code that was never issued, or was already cancelled, gives index -1 and is ignored;
        // otherwise the id and its wrapper are removed at the same index and the wrapper is
        // aborted.
        int index = this.requestIds.indexOf(Integer.valueOf(requestCode));
        if (index > -1) {
            this.requestIds.remove(index);
            HttpClientWrapper client = this.clients.remove(index);
            client.abort();
        }
    }
}
