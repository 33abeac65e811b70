/*
 * Caches marker bitmaps fetched over HTTP as JPEG files on external storage, each named by the MD5
 * hex of its URL. An index file holds the size, creation time and last access time of each file,
 * and is loaded once when the single instance is created. getBitmapFromURL tries the disk first,
 * otherwise downloads and saves on a new thread. Each save rewrites the index and, once the total
 * passes 10 MB, deletes the least recently accessed files. mLock guards the index during saves,
 * access updates and eviction.
 */
package com.tencent.tbs.common.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ARImageCache {
	
	private static final String CACHE_DIR = 
			Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "tencent" + File.separator + "ar_image_cache";
	/**
	 * 10 MiB: the cap on the total file size, and also the least free space the disk needs before
	 * saveToDisk writes anything.
	 */
	private static final long MAX_CACHE_SIZE = 10 * 1024 * 1024; 

	private static final String RECORD_FILE_NAME = "ar_image_cache_record";
	
	/**
	 * The first two lines of the index file; loadIndex wipes the cache when either differs.
	 */
	private static final String RECORD_MAGIC = "IR_IMAGE_CACHE";
	private static final String RECORD_VERSION = "1.0";
	
	private static ARImageCache sInstance;
	
	/**
	 * Sum of the sizes of the indexed files, kept in step by every add, replace and eviction.
	 */
	private long mTotalSize = 0;
	private Context mContext; 
	/**
	 * Keyed by file name, the MD5 hex of the URL, not by the URL itself.
	 */
	private Map<String, CacheEntry> mEntries = new HashMap<String, CacheEntry>(); 
	
	private class CacheEntry {
		public String key;
		public long createdTime; 
		public long lastAccessTime; 
		public long size;
		
		CacheEntry(String key, long size, long createdTime, long lastAccessTime) {
			this.key = key;
			this.size = size;
			this.createdTime = createdTime;
			this.lastAccessTime = lastAccessTime;
		}
	}
	
	private Object mLock = new Object();
	
	/**
	 * Each byte becomes two lowercase hex digits, zero padded: 0x0A gives "0a", so a 16-byte MD5
	 * gives 32 characters.
	 */
	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}
	
	/**
	 * Rewrites the whole index, one "key size created lastAccess" line per entry; with no entries
	 * nothing is written, and a failed write deletes everything in the cache directory.
	 */
	private void saveRecord() {
		File file = new File(CACHE_DIR, RECORD_FILE_NAME);
		
		if (mEntries.size() == 0) {
			return;
		}
		
		BufferedWriter writer = null;
		
		try {
			writer = new BufferedWriter(new FileWriter(file), 8 * 1024);
			writer.write(RECORD_MAGIC);
			writer.write("\n");
			writer.write(RECORD_VERSION);
			writer.write("\n");
			
			for (String key : mEntries.keySet()) {
				CacheEntry entry = mEntries.get(key);
				writer.write(key + " " + entry.size + " " + 
						entry.createdTime + " " + entry.lastAccessTime + "\n");
			}
			writer.close();
		} catch (Exception ignore) {
			deleteDirectory(CACHE_DIR);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception ignore) {
					
				}
			}
		}
	}
	
	/**
	 * Reads entry lines until readAsciiLine throws EOFException at the end of the stream, which
	 * loadIndex treats as normal completion. A line such as "abc 100 1 2" adds 100 to the total; a
	 * line with fewer than four fields throws IOException.
	 */
	private void loadRecord(InputStream in) throws IOException {
		while (true) {
			String line = readAsciiLine(in);
			String[] parts = line.split(" ");
			
			if (parts.length >= 4) {
				String key = parts[0]; 
				long size = Long.parseLong(parts[1]);
				long createdTime = Long.parseLong(parts[2]);
				long lastAccessTime = Long.parseLong(parts[3]);
				
				CacheEntry entry = new CacheEntry(key, size, createdTime, lastAccessTime);
				mTotalSize += size;
				mEntries.put(key, entry);
			} else {
				throw new IOException("unexpected record line: " + line);
			}
		}
	}	
	
	/**
	 * Recursively deletes the contents of the directory but keeps the directory itself.
	 */
	private void deleteDirectory(String parentPath) {
        File dir = new File(parentPath);
        File[] files = dir.listFiles();
        
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f.getAbsolutePath());
                }   
                
                f.delete();
            }
        }
    }
	
	/**
	 * Each save gets its own thread; holding mLock keeps concurrent saves and eviction from
	 * interleaving their index updates.
	 */
	private void saveAsync(final String key, final Bitmap bitmap) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (mLock) {
					saveToDisk(key, bitmap);
					
					if (mTotalSize > MAX_CACHE_SIZE) {
						evictOldEntries();
					}
				}
			}
		}).start();
	}
	
	private Bitmap loadFromDisk(String key) {
		Bitmap bitmap = null;
		String hash = hashKeyForDisk(key);
		File file = new File(CACHE_DIR, hash);
		
		if (file.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				bitmap = BitmapFactory.decodeFileDescriptor(in.getFD(), 
						null, new BitmapFactory.Options());
				
				synchronized (mLock) {
					if (mEntries.containsKey(hash)) {
						mEntries.get(hash).lastAccessTime = System.currentTimeMillis();
					} else {
						long now = System.currentTimeMillis();
						// A file on disk without an index entry is adopted, sized by the file's
						// length.
						long size = file.length();
						CacheEntry entry = new CacheEntry(hash, size, now, now);
						mEntries.put(hash, entry);
						mTotalSize += size;
					}
				}
			} catch (Exception ignore) {
				bitmap = null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception ignore) {
						
					}
				}
			}
		}
		
		return bitmap;
	}
	
 	/**
 	 * A missing index or a bad header wipes the cache; EOFException marks a normal end and keeps
 	 * the loaded entries, any other failure drops them, and an empty total at the end also wipes
 	 * the directory.
 	 */
 	private void loadIndex() {
 		File recordFile = new File(CACHE_DIR, RECORD_FILE_NAME);
 		FileInputStream in = null;
 		
 		if (!recordFile.exists()) {
 			deleteDirectory(CACHE_DIR);
 			mTotalSize = 0;
 			mEntries.clear();
 			return;
 		}
 		
 		try {
			in = new FileInputStream(recordFile);
			String magic = readAsciiLine(in);
			String version = readAsciiLine(in);
			
			if (RECORD_MAGIC.equals(magic) &&
					RECORD_VERSION.equals(version)) {
				loadRecord(in);
			} else {
				in.close();
				deleteDirectory(CACHE_DIR);
			}
		} catch (EOFException e) {
			
		} catch (Exception e) { 
			mTotalSize = 0;
			mEntries.clear();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				
				if (mTotalSize == 0) {
					deleteDirectory(CACHE_DIR);
				}
			} catch (Exception ignore) {
				
			}
		}
	}
	
	private void saveToDisk(String key, Bitmap bitmap) {
		String hash = hashKeyForDisk(key);
		
		File cacheDir = new File(CACHE_DIR);
		File cacheFile = new File(CACHE_DIR, hash);
		FileOutputStream out = null;
		
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		
		// Skips caching when free space is under 10 MB, so the bitmap is returned but not stored.
		if (getUsableSpace(cacheDir) < MAX_CACHE_SIZE) {
			return;
		}
		
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
		
		try {
			out = new FileOutputStream(cacheFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
			
			long now = System.currentTimeMillis();
			long size = cacheFile.length();
			
			CacheEntry entry = new CacheEntry(hash, size, now, now);
			// Replacing a file subtracts the old entry's size so the total counts each key once.
			CacheEntry old = mEntries.put(hash, entry);
			if (old != null) {
				mTotalSize -= old.size;
			}
			
			mTotalSize += size;
			saveRecord();
		} catch (Exception e) {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception ignore) {
				
			}
			
			cacheFile.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignore) {
					
				}
			}
		}
	}
	
	/**
	 * Deletes the entry with the oldest access time, again and again, until the total
	 * fits the limit.
	 */
	private void evictOldEntries() {
		synchronized (mLock) {
			// Each pass scans every entry for the smallest lastAccessTime, keeping the first found
			// on ties, deletes that file and subtracts its size.
			while (mTotalSize > MAX_CACHE_SIZE) {
				Iterator<Map.Entry<String, CacheEntry>> it = mEntries.entrySet().iterator();
				
				Map.Entry<String, CacheEntry> e = it.next();
				while (it.hasNext()) {
					Map.Entry<String, CacheEntry> next = it.next();
					if (next.getValue().lastAccessTime < e.getValue().lastAccessTime) {
						e = next;
					}
				}
				
				String key = e.getKey();
				File f = new File(CACHE_DIR + File.separator + key);
				f.delete();
				
				mTotalSize -= e.getValue().size;
				mEntries.remove(key);
			}
		}
	}
	
	/**
	 * Reads the index from disk once, on the first getInstance call.
	 */
	private ARImageCache(Context context) {
		mContext = context.getApplicationContext();
		loadIndex();
	}
	
	public static synchronized ARImageCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ARImageCache(context);
		}
		
		return sInstance;
	}
	
	public void close() {
		synchronized (mLock) {
			saveRecord();
		}
	}
	
	/**
	 * Disk first; on a miss it downloads with a 5 s read timeout and stores the decoded bitmap
	 * asynchronously, so the caller does not wait for the write. Any failure gives null.
	 */
	public Bitmap getBitmapFromURL(String url) {
		
		Bitmap bitmap = loadFromDisk(url);
		
		if (bitmap == null) {
			HttpURLConnection conn = null;
			InputStream in = null;
			try {
				URL aURL = new URL(url);
				conn = (HttpURLConnection) aURL.openConnection();
				conn.setReadTimeout(5000);
				conn.setRequestMethod("GET");
				
				conn.connect();
				in = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(in);
				saveAsync(url, bitmap);
			} catch (Exception e) {
				bitmap = null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception ignore) {
						
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		
		return bitmap;
	}

	
	/**
	 * Gives 0 for a missing path; the product is taken in long because, for example, 4096-byte
	 * blocks times 3,000,000 free blocks is 12,288,000,000, beyond the int range.
	 */
	public static long getUsableSpace(File path) {
        if (!path.exists()) {
            return 0;
        }
        StatFs stats = new StatFs(path.getPath());
        return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
    }
	
	/**
	 * MD5 of the key's bytes in the platform default charset as 32 hex characters; if MD5 is
	 * unavailable, the decimal String.hashCode is used instead. AREngineManager also uses this as
	 * the marker name it passes to the engine.
	 */
	public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = toHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }
	
	/**
	 * Reads bytes up to "\n" and drops one trailing "\r", so "a\r\n" gives "a"; each byte is cast
	 * straight to a char. The end of the stream before a newline throws EOFException and discards
	 * the partial line.
	 */
	public static String readAsciiLine(InputStream in) throws IOException {
		 StringBuilder result = new StringBuilder(80);
	        while (true) {
	            int c = in.read();
	            if (c == -1) {
	                throw new EOFException();
	            } else if (c == '\n') {
	                break;
	            }

	            result.append((char) c);
	        }
	        int length = result.length();
	        if (length > 0 && result.charAt(length - 1) == '\r') {
	            result.setLength(length - 1);
	        }
	        return result.toString();
	}
}
