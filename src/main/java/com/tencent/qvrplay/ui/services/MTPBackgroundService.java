/*
 * Watches the external storage root for file changes on a background looper thread and passes
 * audio or video changes to LocalVideoProxy. onCreate starts the thread, and run builds the
 * handler on it. onStartCommand waits for that handler, then queues a start message. The handler
 * creates the recursive observer, whose callbacks post each event back to the same handler, so all
 * file handling runs in order on one thread. onDestroy waits for the handler too and posts the
 * teardown onto that thread.
 */
package com.tencent.qvrplay.ui.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.utils.LocalVideoProxy;
import com.tencent.qvrplay.utils.MimeTypeHelper;
import com.tencent.qvrplay.utils.RecursiveFileObserver;

import java.io.File;

public class MTPBackgroundService extends Service implements Runnable {
    private static final String TAG = "MTPBackgroundService";
    /**
     * Written by the looper thread and read from the main thread, so volatile makes the values set
     * in run visible to the polling loops.
     */
    private volatile Looper looper;
    private volatile ServiceHandler serviceHandler;
    /**
     * Must differ from every FileObserver event code handled below, because handleMessage tells
     * start requests from file events only by msg.what.
     */
    private static final int MSG_START_WATCHING = 64 * 1024;
    /**
     * Read once, when the service object is built; every watch covers this directory tree.
     */
    private String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    private RecursiveFileObserver fileObserver;
    private Context appContext;


    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        // The service itself is the Runnable, so run() becomes the body of the new worker thread.
        new Thread(this).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        postStartWatching();
        // The system does not restart the service on its own after killing it; watching resumes
        // only when a new start intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Looper.prepare();
        looper = Looper.myLooper();
        // A no-argument Handler binds to the looper of the thread that creates it, so every
        // message is handled on this worker thread.
        serviceHandler = new ServiceHandler();
        Looper.loop();
    }

    private void postStartWatching() {
        // Blocks the calling thread in 100 ms steps until run() has published the handler, because
        // a start request can arrive before the new thread gets that far.
        while (serviceHandler == null) {
            synchronized (this) {
                try {
                    QLog.debug(TAG, "mServiceHandler == null");
                    wait(100);
                } catch (InterruptedException e) {
                }
            }
        }
        Message msg = serviceHandler.obtainMessage();
        msg.what = MSG_START_WATCHING;
        // A String obj is needed: handleMessage drops any message whose obj is not a String.
        msg.obj = "StartWatching";
        serviceHandler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        // Waits for the handler the same way, so neither it nor the looper is used while null when
        // destroy follows creation quickly.
        while (serviceHandler == null) {
            synchronized (this) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                }
            }
        }
        // Runs on the looper thread after any pending start request, where fileObserver is created.
        serviceHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fileObserver != null) {
                    fileObserver.stopWatching();
                    fileObserver = null;
                }
                // Ends Looper.loop so run() returns and the worker thread finishes; messages still
                // queued are not handled.
                looper.quit();
            }
        });
        super.onDestroy();
    }

    private final class ServiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // File events with a null path fail this check and are dropped.
            if (!(msg.obj instanceof String)) {
                return;
            }
            String filePath = (String) msg.obj;
            String eventMsg = "";
            // Only sets the label for the log line; what is done is chosen by the second switch.
            switch (msg.what) {
                case FileObserver.CLOSE_WRITE:
                    eventMsg = "CLOSE_WRITE";
                    break;
                case FileObserver.MOVED_FROM:
                    eventMsg = "MOVED_FROM";
                    break;
                case FileObserver.MOVED_TO:
                    eventMsg = "MOVED_TO";
                    break;
                case FileObserver.DELETE:
                    eventMsg = "DELETE";
                    break;
                case FileObserver.DELETE_SELF:
                    eventMsg = "DELETE_SELF";
                    break;
                case FileObserver.MOVE_SELF:
                    eventMsg = "MOVE_SELF";
                    break;
            }
            // The observer is created only once, but startWatching runs on every start request.
            if (msg.what == MSG_START_WATCHING) {
                if (fileObserver == null) {
                    fileObserver = new RecursiveFileObserver(storageRoot) {
                        @Override
                        public void onEvent(int event, final String path) {
                            // Sends each raw event code and path back through the handler, so it
                            // gets the same filtering as every other message, on the looper
                            // thread.
                            Message msg = serviceHandler.obtainMessage();
                            msg.what = event;
                            msg.obj = path;
                            serviceHandler.sendMessage(msg);
                        }
                    };
                }
                fileObserver.startWatching();
            } else {
                // 如果不是delete，检查是否音视频文件
                if (msg.what != FileObserver.DELETE && msg.what != FileObserver.DELETE_SELF
                        && msg.what != FileObserver.MOVED_FROM) {
                    // A change to a path that is already gone is dropped here.
                    if (!FileUtil.fileExists(filePath)) {
                        // 文件不在本地
                        return;
                    }
                    File file = new File(filePath);
                    // Both checks use the file's name and the app context; a file that is neither
                    // audio nor video is ignored.
                    boolean isAudioFile = MimeTypeHelper.KnownMimeTypeResolver.isAudioFile(appContext, file);
                    boolean isVideoFile = MimeTypeHelper.KnownMimeTypeResolver.isVideoFile(appContext, file);
                    if (!isAudioFile && !isVideoFile) {
                        return;
                    }
                }
                QLog.info(TAG, "handleMessage:" + msg.what + ",eventMsg=" + eventMsg + ",filePath=" + filePath);
                // Computed for every message that gets this far, but used only by the change
                // branch.
                final String videoMimeType = MimeTypeHelper.getMimeTypeFromPath(appContext, filePath);
                // Example: CLOSE_WRITE on a finished .mp4 passes the checks above and reaches
                // onVideoEvent with its MIME type. DELETE on any path, even a .txt, reaches
                // deleteVideoFile.
                switch (msg.what) {
                    case FileObserver.CLOSE_WRITE:
                    case FileObserver.MOVED_TO:
                    case FileObserver.MOVE_SELF:
                        QLog.debug(TAG, "CHANGE: " + filePath);
                        LocalVideoProxy.getInstance().onVideoEvent(filePath, videoMimeType);
                        break;
                    case FileObserver.DELETE:
                    case FileObserver.DELETE_SELF:
                    case FileObserver.MOVED_FROM:
                        QLog.debug(TAG, "DELETE: " + filePath);
                        LocalVideoProxy.getInstance().deleteVideoFile(filePath);
                        break;
                    // Other event codes that pass the audio/video check are only logged.
                    default:
                        QLog.debug(TAG, "DEFAULT(" + msg.what + " : " + filePath);
                        break;
                }

            }
        }
    }
}
