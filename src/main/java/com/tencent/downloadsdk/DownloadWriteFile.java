/*
 * Runs a dedicated writer thread that takes downloaded chunks from producer threads and writes
 * them into the target file at their segment offsets. write() appends a node to the queue, wakes
 * the thread through queueLock and, when more than 8 MB are pending, parks the caller on writeLock
 * for up to two seconds. The thread drains the queue, wakes waiting producers once the backlog
 * falls to 4 MB, and hands each node to writeNode, which writes through SegFileWriter, persists
 * segment progress through SegFileTable and reports to a weakly held listener. open() must precede
 * write(); close() or reaching totalLength ends the thread, which then closes the file and calls
 * onWriteFinished.
 */
package com.tencent.downloadsdk;

import android.text.TextUtils;

import com.tencent.downloadsdk.speed.FileWriterTimeProbe;
import com.tencent.downloadsdk.storage.table.SegFileTable;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.downloadsdk.utils.FileUtils;
import com.tencent.downloadsdk.utils.TMBufferPool;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadWriteFile extends Thread {
	private static final String logTag = "DownloadWriteFile";
	/**
	 * Filled by write() on caller threads and drained by the writer thread; set to null when run()
	 * ends, which write() treats as closed.
	 */
	private ConcurrentLinkedQueue<BufferNode> bufferQueue = new ConcurrentLinkedQueue<BufferNode>();
	/**
	 * Guards offers and the writer thread's wait for work; close() also notifies on it to wake
	 * that wait.
	 */
	private Object queueLock = new Object();
	/**
	 * Starts as an empty reference so each callback can test get() for null even before open()
	 * supplies a listener.
	 */
	private WeakReference<DownloadWriteFileListener> listenerRef = new WeakReference<DownloadWriteFileListener>(null);
	private String filePath;
	private String taskId;
	private long totalLength = 0;
	private long receivedLength = 0;
	/**
	 * Bytes queued but not yet taken by the writer thread; raised in write() and lowered in
	 * writeQueuedBuffers().
	 */
	private AtomicLong pendingBytes = new AtomicLong(0L);
	/**
	 * Volatile because write(), close() and the writer thread read and set it from different
	 * threads.
	 */
	private volatile boolean closed;
	private SegFileTable segFileTable;
	private SegFileWriter segFileWriter;
	/**
	 * Producers wait on this when the backlog is high; only writeQueuedBuffers notifies it.
	 */
	private Object writeLock = new Object();
	/**
	 * High-water mark: a write() that pushes pendingBytes above it waits, and resumeBufferedBytes
	 * is the level at which waiters are woken.
	 */
	private static final long maxBufferedBytes = 8 * 1024 * 1024;
	private static final long resumeBufferedBytes = 4 * 1024 * 1024;
	private FileWriterTimeProbe timeProbe;

	/**
	 * True while run() is executing, from its start until just before onWriteFinished.
	 */
	protected boolean running = false;

	/**
	 * Timing counters kept only for the summary logged when run() ends.
	 */
	private long mCallWriteTime = 0, mCallWriteCnt = 0,
			mWriteFileTime = 0;

	private long mWriteThreadFreeTime = 0;

	public interface DownloadWriteFileListener {
		void onDownloadComplete();

		void onWriteError(int errorCode);

		void onProgress(long size);

		void onMessage(String errorMsg);

		void onWriteFinished();
	}

	/**
	 * One queued chunk: the bytes to write, how many of them are valid, and the file offset they
	 * belong at.
	 */
	private static class BufferNode {
		BufferNode(SegStruct segStruct, byte[] data, int length) {
			this.segment = segStruct;
			this.data = data;
			this.length = length;
			// Fixed at construction from startPosition + doneLength; writeNode later refuses the
			// node unless the segment's savedLength has reached exactly this offset.
			this.position = segment.startPosition + segment.doneLength;
		}

		long position;
		int length;
		byte[] data;
		SegStruct segment;
	}

	/**
	 * Writes one node and updates progress; returns false on a closed writer, a null node, an
	 * out-of-order offset or a failed write, and any false makes the writer thread stop.
	 */
	private boolean writeNode(BufferNode node) {
		if (closed)
			return false;

		if (node == null) {
			return false;
		}

		// Each segment is written strictly in order: with startPosition 1000 and savedLength 500,
		// the only accepted node is one whose position is 1500.
		long savePos = node.segment.startPosition + node.segment.savedLength;
		if (savePos != node.position) {
			QLog.info(logTag, "写入位置出错, savePos: " + savePos + " 实际应该写到位置：" + node.position);
			return false;
		}

		// node.data is passed to TMBufferPool.recycle on both outcomes.
		if (!segFileWriter.writeAt(node.data, node.length, savePos)) {
			TMBufferPool.getInstance().recycle(node.data);
			if (listenerRef.get() != null)
				listenerRef.get().onWriteError(-17);
			return false;
		}

		TMBufferPool.getInstance().recycle(node.data);

		node.segment.savedLength += node.length;
		receivedLength += node.length;
		// Persists the segment and reports progress on its first save, when at least 200 ms passed
		// since the last save, or when the segment is fully written, which limits table writes for
		// small chunks.
		if ((0 == node.segment.lastUpdateTime)
				|| (System.currentTimeMillis() - node.segment.lastUpdateTime >= 200)
				|| (node.segment.savedLength == node.segment.totalLength)) {
			// A failed save does not stop writing; only the table's lastError message is passed
			// on.
			if(!segFileTable.saveSegStruct(node.segment)) {
				if (listenerRef.get() != null) {
					listenerRef.get().onMessage(segFileTable.lastError);
				}
			}
			node.segment.lastUpdateTime = System.currentTimeMillis();
			if (listenerRef.get() != null) {
				listenerRef.get().onProgress(receivedLength);
			}

		}

		// Setting closed here stops the drain loop and the writer thread after the final chunk.
		if (receivedLength == totalLength) {
			if (listenerRef.get() != null) {
				listenerRef.get().onDownloadComplete();
			}
			closed = true;
		}

		return true;
	}

	/**
	 * True only when the temp file exists, lastModifiedTime is positive and the two times differ
	 * by at most 3000 ms, e.g. 10000 against 12500 passes.
	 */
	public static boolean isTempFileUpToDate(String filePath, long lastModifiedTime) {
		boolean ret = false;

		String tempPath = filePath + SegFileWriter.TEMP_SUFFIX;
		if (!TextUtils.isEmpty(tempPath)) {
			File tempFile = new File(tempPath);
			if (tempFile.exists() && (lastModifiedTime > 0)) {
				if (Math.abs(tempFile.lastModified() - lastModifiedTime) <= 3000) {
					ret = true;
				}
			}
		}

		return ret;
	}
	
	/**
	 * Removes both the temp file and the final file; an empty path does nothing.
	 */
	public static void deleteDownloadFiles(String filePath)
	{
        if (!TextUtils.isEmpty(filePath))
        {
            String tempPath = filePath + SegFileWriter.TEMP_SUFFIX;
            FileUtils.deleteFile(tempPath);
            FileUtils.deleteFile(filePath);
        }
	}
	
    public static void deleteTempFile(String filePath) 
    {
        if (!TextUtils.isEmpty(filePath)) 
        {
            String tempPath = filePath + SegFileWriter.TEMP_SUFFIX;            
            FileUtils.deleteFile(tempPath);
        }
    }

	/**
	 * Takes nodes until the queue is empty, the writer is closed or a write fails, returning false
	 * only on a failed write; the time spent is added to mWriteFileTime.
	 */
	private boolean writeQueuedBuffers() {
		// Write the buffer
		boolean ret = true;
		long time1 = System.currentTimeMillis();
		while (!closed) {
			BufferNode node = bufferQueue.poll();
			if (node != null) {
				long end1 = pendingBytes.get();
				long end2 = pendingBytes.addAndGet(-node.length);
				// Wakes producers only when this node takes the backlog across the 4 MB mark: 4.5
				// MB pending minus a 1 MB node gives 3.5 MB and triggers notifyAll, while later
				// nodes already below the mark do not.
				if (end1 >= resumeBufferedBytes && end2 <= resumeBufferedBytes) {
					QLog.debug(logTag, "cycleWriteFile...notifyAll");
					synchronized (writeLock) {
						writeLock.notifyAll();
					}
				}
				if (!writeNode(node)) {
					ret = false;
					break;
				}
			} else
				break;
		}

		mWriteFileTime += (System.currentTimeMillis() - time1);
		return ret;
	}

	/**
	 * Returns null for a null or empty path instead of a bare suffix.
	 */
	public static String getTempFilePath(String filePath) {
		String tempPath = null;
		if (!TextUtils.isEmpty(filePath)) {
			tempPath = filePath + SegFileWriter.TEMP_SUFFIX;
		}
		return tempPath;
	}
	
	public static boolean fileExists(String filePath) {
		boolean ret = false;
		
		if (!TextUtils.isEmpty(filePath)){
			File file = new File(filePath);
			if (file.exists()){
				ret = true;
			}
		}
		return ret;
	}
	
	public static boolean tempFileExists(String filePath){
		boolean ret = false;
		
		String tempPath = filePath + SegFileWriter.TEMP_SUFFIX;
		if (!TextUtils.isEmpty(tempPath)) {
			File file = new File(tempPath);
			if (file.exists()){
				ret = true;
			}
		}
		
		return ret;
	}

	/**
	 * Setting the flag under queueLock and notifying lets a writer thread blocked in
	 * queueLock.wait wake and leave its loop; a producer waiting on writeLock returns by its own
	 * timeout.
	 */
	public void close() {
		QLog.info(logTag, "close");
		synchronized (queueLock) {
			closed = true;
			queueLock.notify();
		}
	}

	public boolean saveSegStruct(SegStruct segStruct) {
		if (segFileTable != null) {
			return segFileTable.saveSegStruct(segStruct);
		}

		return false;
	}

	/**
	 * Queues a chunk for the writer thread; true means it was queued and the writer was still open
	 * afterwards. The array is queued by reference, and writeNode later hands it to TMBufferPool.
	 */
	public boolean write(SegStruct segStruct, byte[] data, int length) {
		boolean ret = false;

		mCallWriteCnt++;

		long time1 = System.currentTimeMillis();
		if (!closed) {
			synchronized (queueLock) {
				// run() sets the queue to null under this same lock when it ends, so this check
				// rejects writes after shutdown even if closed was read as false.
				if (bufferQueue == null)
					return false;
				bufferQueue.offer(new BufferNode(segStruct, data, length));
				queueLock.notify();
			}

			// Backpressure: above 8 MB pending, the caller waits until the writer drains to 4 MB
			// or two seconds pass; an interrupt just ends the wait early.
			if (pendingBytes.addAndGet(length) > maxBufferedBytes) {
				QLog.debug(logTag, "write...wait...");
				synchronized (writeLock) {
					try {
						writeLock.wait(2000);
					} catch (InterruptedException e) {
					}
				}
			}

			if (!closed) {
				ret = true;
				mCallWriteTime += (System.currentTimeMillis() - time1);
			}
		}

		return ret;
	}
	
	public boolean isFileOrTempExists(String filePath){
		File file = new File(filePath);
		File tmpFile = new File(filePath + SegFileWriter.TEMP_SUFFIX);
		return file.exists() || tmpFile.exists();
	}

	/**
	 * Must be called once before any write(): it opens the file at its full length and starts this
	 * thread, and start() on a Thread a second time throws IllegalThreadStateException. Returns
	 * false without starting the thread if the file cannot be opened.
	 */
	public boolean open(String taskId, String filePath, long totalLength, long receivedLength,
			DownloadWriteFileListener listener) {
		this.taskId = taskId;
		this.filePath = filePath;
		this.totalLength = totalLength;
		this.receivedLength = receivedLength;
		// The listener is held weakly, so callbacks are skipped once it has been garbage
		// collected.
		if (listener != null)
			listenerRef = new WeakReference<DownloadWriteFileListener>(listener);

		segFileTable = new SegFileTable();
		if (segFileTable == null)
			return false;

		segFileWriter = new SegFileWriter();
		if (segFileWriter == null) {
			return false;
		}
		if (segFileWriter.open(this.filePath, this.totalLength)) {
			timeProbe = new FileWriterTimeProbe();
			start();
		} else {
			return false;
		}

		return true;
	}

	public long getTotalLength() {
		return totalLength;
	}

	/**
	 * Creates the table on demand so records can be deleted without open() having been called.
	 */
	public void deleteTaskRecords(String taskId) {
		QLog.info(logTag, "deleteDB taskId: " + taskId);

		if (segFileTable == null) {
			segFileTable = new SegFileTable();
		}

		segFileTable.deleteByTaskId(taskId);
	}

	public long getReceivedLength() {
		return receivedLength;
	}

	/**
	 * Writer loop: sleeps on queueLock while the queue is empty, then drains it, until closed is
	 * set or a write fails; afterwards it closes the file and releases the queue.
	 */
	public void run() {
		QLog.info(logTag, "WriteFile thread run[" + Thread.currentThread().getName() + "]  this:" + this);
		boolean normalClosed = false;

		running = true;

		timeProbe.markStart();
		while (!closed) {
			long time1 = System.currentTimeMillis();
			synchronized (queueLock) {
				if (bufferQueue != null) {
					// Waits only when empty, so a notify that arrives while the thread is busy
					// writing is not lost; the queue is checked again on the next pass.
					if (bufferQueue.isEmpty()) {
						timeProbe.markIdleStart();
						try {
							queueLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}

			if (closed) {
				break;
			}

			timeProbe.addIdleTime();

			mWriteThreadFreeTime += (System.currentTimeMillis() - time1);

			// Write the buffer
			normalClosed = writeQueuedBuffers();
			if (!normalClosed) {
				break;
			}
		}

		// Another drain pass runs only when the last pass did not fail.
		if (normalClosed) {
			if (!writeQueuedBuffers()) {
				QLog.info(logTag, "Write end list Failed.");
			}
		}
		// Marks the writer closed for write() even when the loop ended on a failed write.
		closed = true;

		timeProbe.logTimes();
		QLog.info(logTag, "========== mTotalLength："+totalLength+" mReceivedLength:"+receivedLength+"==========");
		QLog.debug(logTag, "mWriteThreadFreeTime："+mWriteThreadFreeTime+"ms");
		QLog.debug(logTag, "mWriteFileTime："+mWriteFileTime+"ms");
		QLog.debug(logTag, "mCallWriteCnt："+mCallWriteCnt);
		QLog.debug(logTag, "mCallWriteConsumeTime："+mCallWriteTime+"ms");
		QLog.info(logTag, "===============================");
		// The temp file is renamed to the final path only when every expected byte was written.
		segFileWriter.close(receivedLength == totalLength);
		segFileWriter = null;
		QLog.debug(logTag, "Close BufferList");
		if (bufferQueue != null) {
			bufferQueue.clear();
			// Nulled under queueLock, the lock write() holds while offering, so write() returns
			// false from then on.
			synchronized (queueLock) {
				bufferQueue = null;
			}
		}

		QLog.debug(logTag, "Notity DownloadScheduler");

		running = false;

		if (listenerRef != null) {
			if (listenerRef.get() != null) {
				QLog.debug(logTag, "mWriteFileListener != null");
				listenerRef.get().onWriteFinished();
			}
		}
	}
}
