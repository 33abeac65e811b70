package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the browser SDK's video cache task (the SDK is not served). It downloads the
 * bundle's "url" into "folderPath"/"filename" over HTTP on its own thread, from the start when
 * created and again on resumeTask, continuing a partial file with a Range request. It reports
 * init, start, progress, completion (the bundle then holds "taskFileName") and errors
 * (the HTTP status, or -1 for an I/O failure) to the listener.
 */
public class TbsVideoCacheTask {

    private final Bundle bundle;
    private final ITbsVideoDownloadListener listener;
    private final File file;
    private volatile long contentLength = -1;
    private volatile Thread worker;
    private volatile boolean stopped;

    public TbsVideoCacheTask(Context context, Bundle bundle, ITbsVideoDownloadListener listener) {
        this.bundle = bundle;
        this.listener = listener;
        this.file = new File(bundle.getString("folderPath"), bundle.getString("filename"));
        resumeTask();
    }

    public String getTaskID() {
        return bundle.getString("taskId");
    }

    public long getContentLength() {
        return contentLength;
    }

    public synchronized void resumeTask() {
        if (worker != null && worker.isAlive()) {
            return;
        }
        stopped = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "TbsVideoCacheTask-" + getTaskID());
        worker.start();
    }

    public void pauseTask() {
        stopped = true;
    }

    public void stopTask() {
        stopped = true;
    }

    /** A forced removal also deletes the file. */
    public void removeTask(boolean isForce) {
        stopped = true;
        if (isForce) {
            Thread running = worker;
            if (running != null) {
                try {
                    running.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            file.delete();
        }
    }

    private void download() {
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            long done = file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(bundle.getString("url")).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (bundle.getString("Referer") != null) {
                conn.setRequestProperty("Referer", bundle.getString("Referer"));
            }
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                listener.onVideoDownloadError(this, status, conn.getResponseMessage(), bundle);
                return;
            }
            if (status == HttpURLConnection.HTTP_OK) {
                done = 0;
            }
            long length = conn.getContentLengthLong();
            contentLength = length < 0 ? -1 : done + length;
            listener.onVideoDownloadInit(this, (int) contentLength, conn.getContentType(), bundle);
            listener.onVideoDownloadStart(this, bundle);
            byte[] buffer = new byte[16384];
            long lastReport = 0;
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file, done > 0)) {
                int n;
                while (!stopped && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 200) {
                        lastReport = now;
                        listener.onVideoDownloadProgress(this, percent(done), done, n, bundle);
                    }
                }
            }
            if (!stopped) {
                listener.onVideoDownloadProgress(this, 100, done, 0, bundle);
                Bundle result = new Bundle(bundle);
                result.putString("taskFileName", file.getName());
                listener.onVideoDownloadCompletion(this, done, contentLength < 0 ? done : contentLength, result);
            }
        } catch (Exception e) {
            if (!stopped) {
                listener.onVideoDownloadError(this, -1, String.valueOf(e.getMessage()), bundle);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private int percent(long done) {
        return contentLength > 0 ? (int) (done * 100 / contentLength) : 0;
    }
}
