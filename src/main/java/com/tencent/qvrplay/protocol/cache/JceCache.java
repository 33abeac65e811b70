package com.tencent.qvrplay.protocol.cache;

import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.utils.JceUtils;
import com.tencent.qvrplay.utils.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;

/**
 * Jce对象的缓存操作工具类
 *
 */
public class JceCache {
	
	/**
	 * <b>function:</b> 将JceStruct对象存入缓存
	 * @param key 目标缓存Key值
	 * @param inputStruct 待存入缓存的JceStruct对象
	 */
	public static boolean saveStruct(String key, JceStruct inputStruct) {
		return saveStructWithName(key, null, inputStruct);
	}
	
	/**
	 * <b>function:</b> 将JceStruct对象存入缓存
	 * @param key 目标缓存Key值
	 * @param postfix 缓存文件名，可指定缓存文件名的后缀
	 * @param inputStruct 待存入缓存的JceStruct对象
	 */
	public static boolean saveStructWithName(String key, String postfix, JceStruct inputStruct) {
		if (inputStruct == null)
			return false;

		// Serialises first, then writes to <protocol cache dir>/<MD5(key)>[.<postfix>]. The same
		// key with different postfixes gives separate files.
		return saveBytesWithName(key, postfix, JceUtils.encode(inputStruct));
	}
	
	/**
	 * <b>function:</b> 将JceStruct对象存入指定的缓存目录
	 * @param cacheDir 指定缓存目录
	 * @param prefix 缓存文件名，可指定缓存文件名前缀
	 * @param postfix 缓存文件名，可指定缓存文件名的后缀
	 * @param inputStruct 待存入缓存的JceStruct对象
	 */
	public static boolean saveStructInDir(String cacheDir,String prefix, String postfix, JceStruct inputStruct) {
		if (inputStruct == null) {
			return false;
		}
		
		// The caller's directory may not exist yet, so it is created before writing. The result of
		// mkdirs is ignored; a failed write shows up in the returned boolean.
		File file = new File(cacheDir);
		if(!file.exists()){
			file.mkdirs();
		}
		
		return saveBytesInDir(cacheDir, prefix, postfix, JceUtils.encode(inputStruct));
	}
	
	/**
	 * <b>function:</b> 将JceStruct List对象存入缓存
	 * @param key 目标缓存Key值
	 * @param inputList 待存入缓存的List对象
	 */
	public static boolean saveList(String key, List<? extends JceStruct> inputList) {
		if (inputList == null)
			return false;

		return saveBytes(key, JceUtils.encodeList(inputList));
	}

	/**
	 * <b>function:</b> 保存JceStruct对象转换成的byte[]数组
	 * @param key 目标缓存Key值
	 * @param data 待缓存的byte[]数组
	 * @return 操作结果
	 */
	private static boolean saveBytes(String key, byte[] data) {
		return saveBytesWithName(key, null, data);
	}

	/**
	 * <b>function:</b> 保存JceStruct对象转换成的byte[]数组
	 * @param key 目标缓存Key值
	 * @param postfix 缓存文件名，可指定缓存文件名的后缀
	 * @param data 待缓存的byte[]数组
	 * @return 操作结果
	 */
	private static boolean saveBytesWithName(String key, String postfix, byte[] data) {
		return FileUtil.writeBytesToFile(data, buildFilePath(key, postfix));
	}
	
	/**
	 * <b>function:</b> 保存JceStruct对象转换成的byte[]数组至指定的缓存目录下
	 * @param cacheDir 指定缓存目录
	 * @param prefix 缓存文件名，可指定缓存文件名的前缀
	 * @param postfix 缓存文件名，可指定缓存文件名的后缀
	 * @param data 待缓存的byte[]数据
	 * @return 操作结果
	 */
	private static boolean saveBytesInDir(String cacheDir,String prefix, String postfix, byte[] data) {
		return FileUtil.writeBytesToFile(data, buildFilePathInDir(cacheDir, prefix, postfix));
	}
	
	/**
	 * <b>function:</b> 将JceStruct对象从缓存读取
	 * @param key 目标缓存Key值
	 * @param clazz Jce对象Class
	 */
	public static JceStruct loadStruct(String key, Class<? extends JceStruct> clazz) {
		return loadStructWithName(key, null, clazz);
	}
	
	/**
	 * <b>function:</b> 将JceStruct对象从缓存读取
	 * @param key 目标缓存Key值
	 * @param postfix 缓存文件名，可指定缓存文件名的后缀
	 * @param clazz Jce对象Class
	 */
	public static JceStruct loadStructWithName(String key,String postfix, Class<? extends JceStruct> clazz) {
		JceStruct ret = null;

		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			// Decoding runs only when the read reports success. Any exception, including one from
			// decoding, is swallowed, so null means missing, unreadable or undecodable.
			if (FileUtil.readFileToStream(buildFilePath(key, postfix), byteArrayOutputStream)) {
				ret = JceUtils.decode(
						byteArrayOutputStream.toByteArray(), clazz);
			}
		} catch (Exception e) {
			// 读取失败时返回已得到的结果
		} finally {
			if (byteArrayOutputStream != null) {
				try {
					byteArrayOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}
	
	/**
	 * <b>function:</b> 将JceStruct对象从指定的缓存目录读取
	 * @param cacheDir 指定缓存目录
	 * @param prefix 缓存文件名，可指定缓存文件名的前缀
	 * @param postfix 缓存文件名，可指定缓存文件名的后缀
	 * @param clazz Jce对象Class
	 */
	public static JceStruct loadStructInDir(String cacheDir,String prefix,String postfix, Class<? extends JceStruct> clazz) {
		JceStruct ret = null;

		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			// Same null-on-failure rule as loadStructWithName, but the path comes from
			// buildFilePathInDir. It must get the same cacheDir, prefix and postfix as
			// saveStructInDir.
			if (FileUtil.readFileToStream(buildFilePathInDir(cacheDir, prefix, postfix), byteArrayOutputStream)) {
				ret = JceUtils.decode(
						byteArrayOutputStream.toByteArray(), clazz);
			}
		} catch (Exception e) {
			// 读取失败时返回已得到的结果
		} finally {
			if (byteArrayOutputStream != null) {
				try {
					byteArrayOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}
	
	/**
	 * <b>function:</b> 将JceStruct对象从缓存读取
	 * @param key 目标缓存Key值
	 * @param clazz Jce对象Class
	 */
	public static List<? extends JceStruct> loadList(String key, Class<? extends JceStruct> clazz) {
		List<? extends JceStruct> ret = null;

		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			// Reads the path without a postfix, the same one saveList writes through saveBytes.
			if (FileUtil.readFileToStream(getFilePath(key), byteArrayOutputStream)) {
				ret = JceUtils.decodeList(byteArrayOutputStream.toByteArray(), clazz);
			}
		} catch (Exception e) {
			// 读取失败时返回已得到的结果
		} finally {
			if (byteArrayOutputStream != null) {
				try {
					byteArrayOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}

	/**
	 * <b>function:</b> 将JceWrapper对象存入缓存
	 * @param key 目标缓存Key值
	 * @param wrapper JceWrapper对象
	 */
	public static boolean saveWrapper(String key, JceWrapper wrapper) {
		if (wrapper == null)
			return false;

		// Written without a postfix, so loadWrapper must use the same key. Null is returned on any
		// failure.
		return FileUtil.writeBytesToFile(JceUtils.encodeWrapper(wrapper), getFilePath(key));
	}

	/**
	 * <b>function:</b> 将JceWrapper对象从缓存读取
	 * @param key  目标缓存Key值
	 * @param clazz JceStruct class
	 */
	public static JceWrapper loadWrapper(String key, Class<? extends JceStruct> clazz) {
		JceWrapper ret = null;

		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			if (FileUtil.readFileToStream(getFilePath(key), byteArrayOutputStream)) {
				ret = JceUtils.decodeWrapper(byteArrayOutputStream.toByteArray(), clazz);
			}
		} catch (Exception e) {
			// 读取失败时返回已得到的结果
		} finally {
			if (byteArrayOutputStream != null) {
				try {
					byteArrayOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}

	/**
	 * <b>function:</b> 清楚缓存目录下，以指定字符串为结尾的缓存文件
	 *
	 * @param suffix Jce缓存文件的后缀
	 */
	public static boolean deleteBySuffix(final String suffix) {
		File dir = new File(FileUtil.getProtocolCacheDir());
		File[] files = dir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Matches only names ending in "." + suffix, the form buildFilePath gives a
				// postfix. For example, suffix "dat" matches "<md5>.dat" but not "<md5>dat".
				return name.endsWith("." + suffix);
			}

		});

		// listFiles returns null if the directory is missing or unreadable; in that case nothing
		// is deleted.
		if (files != null) {
			for (File file : files) {
               file.delete();
			}
		}

		return true;
	}

	/**
	 * <b>function:</b> 清楚缓存目录下，以指定字符串为开头的缓存文件
	 *
	 * @param prefix Jce缓存文件的前缀
	 */
	public static boolean clearByPrefix(final String prefix) {
		File dir = new File(FileUtil.getProtocolCacheDir());
		File[] files = dir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// The prefix is compared with names on disk, which begin with MD5(key), not with
				// the key itself.
				return name.startsWith(prefix);
			}

		});

		if (files != null) {
			for (File file : files) {
				QLog.error("GameClassificationEngine","clearByPrefix name = " + file.getName());
				file.delete();
			}
		}

		return true;
	}
	
	/**
	 * <b>function:</b> 删除对应缓存文件
	 * @param fileName 目标缓存Key值
	 */
	public static boolean deleteFile(String fileName){

		if(! TextUtils.isEmpty(fileName)){
			// The argument is hashed as a key, so only entries saved without a postfix can be
			// removed here. Returns false for an empty name or a missing file.
			File obj = new File(JceCache.getFilePath(fileName));
			if(obj.exists()){
				return obj.delete();
			}
		}
		return false;
	}
	
	public static String getFilePath(String key) {
		return buildFilePath(key, null);
	}

	/**
	 * 生成缓存文件路径
	 * @param key
	 * @param postfix
	 * @return String
	 */
	public static String buildFilePath(String key, String postfix) {
		// An empty or null postfix adds no dot, so key "a" with postfix "" and with null map to
		// the same file.
		StringBuffer buffer = new StringBuffer();
		buffer.append(FileUtil.getProtocolCacheDir());
		buffer.append(File.separator);
		buffer.append(CommonUtil.md5(key));
		if (!TextUtils.isEmpty(postfix)) {
			buffer.append(".");
			buffer.append(postfix);
		}
		return buffer.toString();
	}
	
	/**
	 * 生成指定目录下缓存文件路径
	 * @param cacheDir 指定的缓存目录
	 * @param prefix 缓存文件前缀
	 * @param postfix 缓存文件后缀
	 */
	public static String buildFilePathInDir(String cacheDir,String prefix, String postfix) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(cacheDir);
		buffer.append(File.separator);
		// The prefix is hashed like a key, so it does not appear readably at the start of the file
		// name.
		buffer.append(CommonUtil.md5(prefix));
		if (!TextUtils.isEmpty(postfix)) {
			buffer.append(".");
			buffer.append(postfix);
		}
		return buffer.toString();
	}
}
