/*
 * Downloads one media-playlist segment into a per-segment cache, either a memory buffer or a file
 * written under a temporary name and renamed when the download completes. The owner's cacheTask
 * supplies the base URI, task factory and options, and every listener callback locks on that
 * object. Data chunks are handed to the cache as they arrive, with progress added to the owner's
 * totals. Completion and errors are reported back to the owner through onSegmentCompleted and
 * onSegmentError.
 */
package com.tencent.mtt.video.internal.cache;

import android.os.Bundle;

import com.tencent.common.utils.LogUtils;
import com.tencent.mtt.video.internal.cache.key.EncryptionKey;
import com.tencent.mtt.video.internal.utils.ExceptionUtils;

import java.io.File;
import java.io.IOException;

public class M3u8SegmentDownloader implements DownloadTask.Listener
{
  public boolean encrypted;
  public EncryptionKey keyInfo;
  public SegmentScheduler owner;
  public String uri;
  public String fileName;
  public String dir;
  public double segmentDuration;
  public String keyUri;
  public long cachedSize;
  public DownloadTask task;
  public SegmentCache cache;
  // 0 idle, 1 downloading, 2 download error, 3 cached
  public int state = 0;
  public int flags;
  public boolean memoryCache;

  public M3u8SegmentDownloader(boolean memoryCache, String uri, String fileName, String dir, double segmentDuration, String keyUri, int flags, boolean encrypted, EncryptionKey keyInfo)
  {
    this.flags = flags;
    this.memoryCache = memoryCache;
    this.uri = uri;
    this.fileName = fileName;
    this.dir = dir;
    this.segmentDuration = segmentDuration;
    // A blank or whitespace-only key URI leaves keyUri null, and a non-blank one is stored
    // trimmed. The encrypted flag is kept only when flags is non-zero, and key info only when its
    // method is AES-128, case-insensitively.
    if ((keyUri != null) && (!keyUri.trim().equals("")))
      this.keyUri = keyUri.trim();
    if (flags != 0)
      this.encrypted = encrypted;
    if ((keyInfo != null) && (keyInfo.getMethod().equalsIgnoreCase("AES-128")))
      this.keyInfo = keyInfo;
  }

  public void startDownload()
  {
    // URIs that are not local files are resolved against the playlist URI, so relative segment
    // paths become absolute.
    if (!this.uri.startsWith("file:/")) {
      try {
        this.uri = this.owner.cacheTask.playlistUri.resolve(this.uri).toString();
      } catch (Exception e) {
        LogUtils.e("M3U8Cache", e);
        // If resolving fails, an absolute path is prefixed with scheme and host taken from the
        // playlist URI, with http used when the scheme is null; other relative forms are left as
        // they were.
        if (this.uri.startsWith("/")) {
          String scheme = this.owner.cacheTask.playlistUri.getScheme();
          String domain = (scheme != null ? scheme : "http") + "://" + this.owner.cacheTask.playlistUri.getHost();
          // The port is appended only when it is explicit and not 80: port 8443 gives host:8443,
          // while port 80 or an unset port gives just host.
          if ((this.owner.cacheTask.playlistUri.getPort() != -1) && (this.owner.cacheTask.playlistUri.getPort() != 80)) {
            domain = domain + ":" + this.owner.cacheTask.playlistUri.getPort();
          }
          this.uri = domain + this.uri;
        }
      }
    }

    LogUtils.d("M3U8Cache", "startDownloadSegment:" + this.fileName);
    // Any cache left from an earlier attempt is closed, so the first data chunk creates a fresh
    // one.
    closeCache();
    this.state = 1;
    this.task = this.owner.cacheTask.taskFactory.createTask(this.uri, null, 0L, -1L);
    // The tag points back to this downloader; onReceiveData reads it to find the segment a chunk
    // belongs to.
    this.task.setTag(this);
    this.task.setListener(this);
    this.task.setOptions(this.owner.cacheTask.taskOptions);
    this.task.setCallback(new SegmentTaskCallback(this));

    this.task.start();
  }

  public void cancel() {
    if (this.task != null) {
      this.task.stop();
      this.state = 0;
      this.task = null;
    }
  }

  @Override
  public int onReceiveRawData(DownloadTask task, byte[] data, int offset, int size, long position) throws IOException
  {
    return -1;
  }

  @Override
  public int onReceiveData(DownloadTask task, byte[] data, int offset, int size, long position) throws IOException
  {
    boolean memoryFull = false;
    boolean init = false;
    int actualRead = 0;
    // All shared owner state, including downloadedSize and the cache, is changed only while
    // holding the owner's cacheTask lock.
    synchronized (this.owner.cacheTask) {
      if (task.getState() == DownloadTask.State.STOPPED) {
        return -1;
      }
      M3u8SegmentDownloader sd = (M3u8SegmentDownloader)task.getTag();
      try {
        // The cache is created lazily on the first chunk, as a file cache when the cache task
        // allows it.
        if (sd.cache == null) {
          init = true;
          sd.createCache(this.owner.cacheTask.canUseFileCache());
        }

        actualRead = sd.read(data, offset, size);

        if (sd.memoryCache)
          memoryFull = this.owner.cacheTask.checkMemoryCacheFull(false);
        this.owner.downloadedSize += actualRead;
        this.owner.notifyProgress();
      }
      catch (IOException ex)
      {
        LogUtils.e("M3U8Cache", ex);
        if ((init) && (!sd.memoryCache)) {
          // the newly created file cache failed, fall back to a memory cache
          sd.closeCache();
          sd.createCache(false);
          memoryFull = this.owner.cacheTask.checkMemoryCacheFull(false);
          actualRead = sd.read(data, offset, size);
          this.owner.downloadedSize += actualRead;
          this.owner.notifyProgress();
        }
        else {
          // Any other read failure, including one on a memory cache, becomes error -21018 and
          // stops consuming data by returning -1.
          onError(task, -21018, ExceptionUtils.getMessage(ex));
          return -1;
        }
      }
    }

    // The memory-full error is raised outside the lock, after the chunk has already been stored.
    if (memoryFull) {
      this.owner.cacheTask.notifyError(-21051, "");
    }

    if (actualRead > 0) {
      this.owner.cacheTask.onDataReceived(actualRead);
    }

    return actualRead;
  }

  @Override
  public void onDownloadCompleted(DownloadTask task)
  {
    synchronized (this.owner.cacheTask) {
      if (task.getState() == DownloadTask.State.STOPPED) {
        return;
      }

      LogUtils.d("M3U8WonderCacheTask", "M3U8CacheSegmentDownloader onDownloadCompleted:" + this.uri + ", segement:" + this.fileName);

      boolean keepConnection;
      if (!this.memoryCache) {
        // A file-backed segment is written to the .qbdltmp file; it is renamed to its final name
        // only if no final file exists yet.
        File tmpFile = new File(this.dir, this.fileName + ".qbdltmp");
        File srcFile = new File(this.dir, this.fileName);
        if ((!srcFile.exists()) && (tmpFile.exists())) {
          boolean ret = tmpFile.renameTo(srcFile);
          LogUtils.d("M3U8WonderCacheTask", "rename from:" + tmpFile.getName() + " to " + srcFile.getName() + ", ret:" + ret);
        }
      }

      if (this.cache != null) {
        this.cache.completed = true;
      }

      // Keep-alive is read before task is cleared, so the owner learns whether the connection can
      // be reused.
      keepConnection = false;
      if (this.task != null) {
        keepConnection = this.task.isKeepAlive();
      }

      this.task = null;
      this.state = 3;
      this.owner.onSegmentCompleted(this, keepConnection);
    }
  }

  @Override
  public void onError(DownloadTask task, int errorCode, String errorMsg)
  {
    LogUtils.d("M3U8WonderCacheTask", "M3U8CacheSegmentDownloader onError:" + errorMsg + ", error=" + errorCode);
    synchronized (this.owner.cacheTask) {
      // Removal from the owner's downloader list happens even when the task is already stopped;
      // only the error handling after it is skipped.
      this.owner.downloaders.remove(this);
      if (task.getState() == DownloadTask.State.STOPPED) {
        return;
      }

      task.stop();
      this.state = 2;
      closeCache();
      this.task = null;

      this.owner.onSegmentError(this, errorCode, errorMsg);
    }
  }

  @Override
  public boolean isCancelled()
  {
    return false;
  }

  @Override
  public void onResponse(DownloadTask task, long totalSize, String contentType)
  {
    synchronized (this.owner.cacheTask) {
      // The total size is stored on every response, but response info is forwarded only when the
      // size is not -2 and the task is still running.
      this.owner.cacheTask.totalSize = totalSize;
      if ((totalSize != -2L) && 
        (task.getState() != DownloadTask.State.STOPPED)) {
        this.owner.cacheTask.setResponseInfo(task.getResponseInfo());
        this.owner.cacheTask.onResponseReady();
      }
    }
  }

  public boolean checkLocalCache()
  {
    LogUtils.d("M3U8WonderCacheTask", "checkLocalCache fileName:" + this.fileName + " mURI:" + this.uri);
    boolean ret = false;
    // The check applies only while downloading, state 1; idle, failed or cached segments return
    // false unchanged.
    if (this.state == 1) {
      File f = new File(this.dir, this.fileName);
      closeCache();

      // A non-empty final file marks the segment as cached from disk, state 3, while a zero-length
      // one is deleted so that it will be downloaded again.
      if ((f.exists()) && (f.length() > 0L)) {
        this.cachedSize = f.length();
        this.memoryCache = false;
        this.state = 3;
        LogUtils.d("M3U8WonderCacheTask", "checkLocalCache: [" + this.uri + "," + this.fileName + "] is cached");
        ret = true;
      }
      else if (f.exists()) {
        f.delete();
      }
    }
    return ret;
  }

  public void closeCache() {
    LogUtils.d("M3U8WonderCacheTask", "closeCache:" + this.fileName);
    if (this.cache != null) {
      this.cache.close();
      this.cache = null;
    }
  }

  @Override
  public void onEvent(int code, String msg, Bundle extData)
  {
    this.owner.cacheTask.onEvent(code, msg, extData);
  }

  public void createCache(boolean useFile)
  {
    File targetFile = new File(this.dir, this.fileName);
    // A non-empty final file is reused read-ready and marked completed, whatever the value of
    // useFile.
    if ((targetFile.exists()) && (targetFile.length() > 0L)) {
      LogUtils.d("M3U8WonderCacheTask", "createCache, Cache existed, use FileRWCache for segment:" + this.fileName);
      this.cache = new FileRWCache(targetFile, false);
      this.cache.completed = true;
    } else {
      if (targetFile.exists()) {
        targetFile.delete();
      }
      if (useFile) {
        LogUtils.d("M3U8WonderCacheTask", "createCache, use FileRWCache for segment:" + this.fileName);
        this.memoryCache = false;
        // Any stale temporary file is deleted first, so writing starts from an empty file.
        File tmpFile = new File(this.dir, this.fileName + ".qbdltmp");
        if (tmpFile.exists()) {
          tmpFile.delete();
        }
        this.cache = new FileRWCache(tmpFile, false);
      } else {
        LogUtils.d("M3U8WonderCacheTask", "createCache, Use MemoryCache for segment:" + this.fileName + "," + this);
        this.memoryCache = true;
        this.cache = new MemoryCache();
      }
    }

    // For a segment already in state 3, any new cache is marked completed as well.
    if (this.state == 3)
      this.cache.completed = true;
  }

  public int read(byte[] buffer, int offset, int size)
    throws IOException
  {
    return this.cache.read(buffer, offset, size);
  }

  public int write(byte[] buffer, int offset, int size) throws IOException
  {
    return this.cache.write(buffer, offset, size);
  }
}
