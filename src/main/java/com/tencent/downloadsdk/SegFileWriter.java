/*
 * Owns one RandomAccessFile for a download and writes byte ranges into it at given offsets. When
 * the final file is absent, open() writes into savePath plus TEMP_SUFFIX, preallocated to the full
 * length; otherwise it reopens the existing final file without resizing it. close(true) then
 * renames the temp file to the final path, and open, close and writeAt are synchronized on the
 * instance.
 */
package com.tencent.downloadsdk;

import android.text.TextUtils;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.downloadsdk.utils.FileUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.SyncFailedException;

public class SegFileWriter {
	private static final String logTag = "SegFileWriter";
	public static final String TEMP_SUFFIX = ".yyb";
	private String savePath = null;
	private String tempPath = null;

	private RandomAccessFile randomFile = null;
	private File file = null;
	private FileDescriptor fileDescriptor;

	/**
	 * Forces written data to the storage device; false when no file is open or the sync fails.
	 */
	public boolean flush() {
		try {
			if (fileDescriptor != null) {
				fileDescriptor.sync();
				return true;
			}
		} catch (SyncFailedException e) {
			e.printStackTrace();
		}
		return false;
	}

	public synchronized boolean open(String savePath, long length) {
		QLog.info(logTag, "save path:" + savePath);
		this.savePath = savePath;
		this.tempPath = savePath + SegFileWriter.TEMP_SUFFIX;
		if (TextUtils.isEmpty(this.savePath))
			return false;

		File file = new File(this.savePath);
		if (!file.exists()) {
			try {

				this.file = new File(this.tempPath);
				File file_dir = this.file.getParentFile();
				if (!file_dir.exists()) {
					file_dir.mkdirs();
				}
				this.randomFile = new RandomAccessFile(this.file, "rw");
				// Preallocating the full length lets segments be written at any offset in any
				// order.
				this.randomFile.setLength(length);
				fileDescriptor = randomFile.getFD();
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		} else {
			
            // An existing final file is opened as is, keeping its length and contents.
            try {
            	this.file = new File(this.savePath);
            	this.randomFile = new RandomAccessFile(this.savePath, "rw");
            	fileDescriptor = randomFile.getFD();
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * FileUtils.renameFile gets the temp and final paths only when success is true. Returns false if not
	 * open or if closing fails.
	 */
	public synchronized boolean close(boolean success) {
		QLog.info(logTag, "close!");
		if (randomFile != null) {
			try {
				randomFile.close();
				randomFile = null;

				if (success) {
					// The rename's outcome does not change the true return value.
					FileUtils.renameFile(tempPath, savePath);
				}

				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	public synchronized boolean writeAt(byte[] buf, int length, long offset) {
		// Writes fail once the file no longer exists on disk; a null or empty buffer is also
		// refused, and length bytes are taken from index 0.
		if (randomFile != null && buf != null && buf.length > 0 && file.exists()) {
			try {
				randomFile.seek(offset);
				randomFile.write(buf, 0, length);
				return true;
			}catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
