/*
 * Static helpers that inspect Android packages, both installed ones through PackageManager and
 * loose APK files on disk, and report device storage, recent tasks and the current input method.
 * Queries on installed packages all go through getInstalledPackageInfo or PackageManager directly
 * and turn lookup failures into null or false. Archive parsing is layered: getArchiveApkInfo runs
 * verifyApkEntries (which uses readZipEntry) before asking PackageManager, checkApkValidity gates
 * createInstallIntent, and the reflective methods call the hidden PackageParser when the public
 * API is not enough. The class holds no instance state, and several methods get their Context from
 * the QQVRBrowserApp singleton.
 */
package com.tencent.qvrplay.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.local.app.ApkResourceManager;
import com.tencent.qvrplay.local.app.model.LocalApkInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkUtil {
	
	static Class<?> packageParserClass;
	static Method collectCertificatesMethod;
	static Method parsePackageMethod;
	/**
	 * 检测某个应用的版本是否不低于指定版本
	 * @param packageName - 包名
	 * @param expectVersion - 期望最低版本
	 */
	public static boolean isPackageAtLeastVersion(String packageName, int expectVersion) {
		
		// An empty or null package name is treated as not installed, so the result is false rather
		// than an exception.
		if(TextUtils.isEmpty(packageName)){
			return false;
		}
		PackageInfo packageInfo = ApkUtil.getInstalledPackageInfo(packageName, 0);
		// The check is inclusive: with expectVersion 20, an installed versionCode of 20 passes and
		// 19 fails.
		if(packageInfo == null || packageInfo.versionCode < expectVersion) {
			return false;
		}
		return true;
	}
	
	public static boolean isPackageInstalled(String packageName){
		
		if(TextUtils.isEmpty(packageName)){
			return false;
		}
		PackageInfo packageInfo = ApkUtil.getInstalledPackageInfo(packageName, 0);
		if (packageInfo != null) {
			return true;
		} else {
			return false;
		}
	}
	
    public static PackageInfo getInstalledPackageInfo(String packageName, int flags) {

    	if(TextUtils.isEmpty(packageName)){
    		return null;
    	}
    	
    	QQVRBrowserApp app = QQVRBrowserApp.getInstance();
        PackageManager packageManager = app.getPackageManager();
        PackageInfo packageInfo = null;
        
        if(packageManager == null){
        	return null;
        }
        
        // Both a missing package and runtime failures from the package service are swallowed, so
        // callers see null for any failure as well as for "not installed".
        try {
			packageInfo = packageManager.getPackageInfo(packageName, flags);
		} catch (PackageManager.NameNotFoundException e) {
		} catch (RuntimeException e) {
		}
        
        return packageInfo;
    }
    
	public static LocalApkInfo getInstalledApkInfo(String packageName){
		LocalApkInfo apkInfo = null;
		LocalApkInfo apkItem = null;
		PackageInfo packageInfo = null;
		Context context = QQVRBrowserApp.getInstance().getBaseContext();
		PackageManager packageManager = context.getPackageManager();
		
		// GET_SIGNATURES is requested so that packageInfo.signatures is filled in for the
		// signature hash below.
		try {
			packageInfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
		} catch (Exception e) {
			e.printStackTrace();
			packageInfo = null;
		}
		
		if(packageInfo == null){
			return apkInfo;
		}
		
		apkItem = new LocalApkInfo();
		ApplicationInfo applicationInfo = packageInfo.applicationInfo;
		apkItem.packageName = packageInfo.packageName;
		// A null versionName becomes an empty string so later string handling does not need a null
		// check.
		apkItem.versionName = packageInfo.versionName == null ? "" : packageInfo.versionName;
		apkItem.versionCode = packageInfo.versionCode;
		apkItem.localFilePath = applicationInfo.sourceDir;
		apkItem.flags = applicationInfo.flags;
		apkItem.appIconRes = applicationInfo.icon;
		apkItem.appName = applicationInfo.loadLabel(packageManager).toString().trim();
		
		File apkFile = new File(applicationInfo.sourceDir);
        
        // occupySize is only computed for unmodified system apps. For other apps it keeps whatever
        // default LocalApkInfo gives it.
        if(isSystemApp(applicationInfo.flags)){	//系统应用
        	long occSize = 0;
        	// If File.length() reports 0 for the APK, the file is opened and available() is used
        	// as a fallback size estimate. Open or read errors leave the size at 0.
        	if(apkFile.length() > 0){	//sourcedir包大小
        		occSize += apkFile.length();
        	}
        	else{
        		FileInputStream fin = null;
        		
        		try {
        			fin = new FileInputStream(apkFile);
        			occSize += fin.available();
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        		finally{
        			if(fin != null){
        				try {
							fin.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
        			}
        		}
        	}
        	apkItem.occupySize = occSize;
        }
        apkItem.lastLaunchTime = 0;
        // The APK file's modification time stands in for the install date.
        apkItem.installDate = apkFile.lastModified();
        // Only the last signature in the array is hashed with CommonUtil.md5 over its char-string
        // form. With no signatures, apkItem.signature is left unset.
        int sigLen = packageInfo.signatures.length;
        if(sigLen >= 1)
        	apkItem.signature = CommonUtil.md5(packageInfo.
        				signatures[sigLen - 1].toCharsString());
        
		return apkItem;
	}
	
	public static LocalApkInfo getArchiveApkInfo(String apkPath){
		LocalApkInfo apkInfo = null;
		if(TextUtils.isEmpty(apkPath)){
			return apkInfo;
		}
		Context context = QQVRBrowserApp.getInstance().getBaseContext();
		PackageManager packageManager = context.getPackageManager();
		
		// The archive's zip entries are checked before PackageManager parses it. Any Throwable
		// from that check, including the size RuntimeExceptions, makes this method return null.
		try {
			verifyApkEntries(apkPath);
		} catch (Throwable e) {
			Environment.getExternalStorageDirectory().getAbsolutePath().length();
			return apkInfo;
		}
		PackageInfo packageInfo = null;
		try {
			// Flags 0 means no signatures or components are parsed, only the basic package and
			// version fields used below.
			packageInfo = packageManager.getPackageArchiveInfo(apkPath, 0);
			if(packageInfo == null){
				return apkInfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return apkInfo;
		}
		
		apkInfo = new LocalApkInfo();
		apkInfo.localFilePath = apkPath;
		apkInfo.packageName = packageInfo.packageName;
		apkInfo.versionName = packageInfo.versionName;
		apkInfo.versionCode = packageInfo.versionCode;
		File apkFile = new File(apkPath);
		// occupySize here is the archive's file length on disk, not the installed footprint.
		apkInfo.occupySize = apkFile.length();
		apkInfo.lastModified = apkFile.lastModified();
		
		return apkInfo;
	}
	
	/**
	 * Bit tested against ApplicationInfo.flags in getApkLocation; when set, the app is reported as
	 * installed on external storage.
	 */
	public final static int EXTERNAL_STORAGE_FLAG = 262144;
	public static boolean isSystemApp(int flags){
		// True only for apps flagged as system and not flagged as updated system apps. A system
		// app that has been updated from the store counts as non-system.
		if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0
				&& (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 检查 APK 文件每个 Zip Entry 的合法性，防止 Zip Bomb 攻击
	 *
	 * @param jar 待检查的文件名
	 * @throws IOException 读取出错时抛出
	 */
	public static void verifyApkEntries(String jar) throws IOException {

		boolean foundDex = false;
		boolean foundMan = false;
		ZipFile zf = null;
		long len = 0;
		try {
			// The file length is the upper bound for any entry's compressed size in the check
			// below.
			len = new File(jar).length();
			zf = new ZipFile(jar);
			Enumeration<?> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry ze = (ZipEntry) entries.nextElement();

				// 目录不验证
				if (ze.isDirectory()) {
					continue;
				}
				long cSize = ze.getCompressedSize();
				long size = ze.getSize();

				// 检查每一个 ZIP 文件的 size
				// 存储大小要么是 -1 或者在限制范围内
				if (!(cSize >= -1 && cSize <= len && size >= -1 && size <= 1500 * cSize)) {
					throw new RuntimeException("Invalid entry size!");
				}

				// 检查是否包含 AndroidManifest.xml 并且 size 不能为 0
				if (ze.getName() != null && ze.getName().contains("AndroidManifest.xml")) {
					if (cSize == 0 || size == 0) {
						throw new RuntimeException("Invalid AndroidManifest!");
					}
					foundMan = true;

					// 触发读以便验证
					readZipEntry(zf, ze, true);
				}
				else if (ze.getName() != null && ze.getName().contains("classes.dex")) {
					foundDex = true;

					// 触发读以便验证
					readZipEntry(zf, ze, false);
				}
				// Scanning stops once both a manifest and a dex have been seen. A missing manifest
				// or dex does not throw; it only means the loop runs over every entry.
				if (foundDex && foundMan) {
					break;
				}
			}
		}finally {

			// The ZipFile is closed whether the scan finished, broke early or threw.
			if (zf != null) {
				zf.close();
			}
		}
	}
	/**
	 * Reads one entry through a fixed 4 KB buffer and discards the data. lastReadAll chooses
	 * between draining the stream and a single read. The stream is always closed, even if a read
	 * throws.
	 */
	private static void readZipEntry(ZipFile zf, ZipEntry ze, boolean lastReadAll) throws IOException {
		InputStream is = null;
		byte[] buf = new byte[1024 * 4];
		int bytes = 0;
		try {
			is = zf.getInputStream(ze);

			if (lastReadAll) {
				while (-1 != (bytes = is.read(buf))) {
				}
			}
			else {
				bytes = is.read(buf);
			}
		}
		finally {
			if (is != null) {
				is.close();
			}
		}
	}
	
	public static Signature[] getArchiveSignatures(Context context, String archiveFilePath){
        if(context == null || TextUtils.isEmpty(archiveFilePath)){
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            // Parse failures are swallowed. A null result or missing applicationInfo both yield
            // null, so callers cannot tell a bad archive from an unsigned one.
            info = pm.getPackageArchiveInfo(
                    archiveFilePath, PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
        }
        
        if(info == null || info.applicationInfo == null){
        	return null;
        }
        
        return info.signatures;
    }
    
    /**
     * Gets an archive's signatures by calling the hidden PackageParser through reflection. Steps
     * must run in order: construct the parser with the path, parsePackage, then
     * collectCertificates, and only then read the mSignatures field of the parsed package. Any
     * reflective or parsing exception is printed and null is returned.
     */
    public static Signature[] getApkSignaturesReflective(String path){
    	
    	 if(TextUtils.isEmpty(path)){
    		 return null;
    	 }
    	
    	Signature[] signatures = null;
		Class<?> pkgParserCls;
		Class<?> pkgParserPkgCls;
	    Object packageParser;
	    Object pkg;
	    
	    DisplayMetrics metrics;
	    try {
	    	pkgParserCls = Class.forName("android.content.pm.PackageParser");
	    	pkgParserPkgCls = Class.forName("android.content.pm.PackageParser$Package");
	    	
	    	Constructor<?> constructor = pkgParserCls.getConstructor(String.class);
	    	
	    	Method parsePkg = pkgParserCls.getMethod("parsePackage", new Class[]{
	    			File.class, String.class, DisplayMetrics.class, int.class});
	    	Method collect = pkgParserCls.getMethod("collectCertificates", new Class[]{
	    			pkgParserPkgCls, int.class});
	    	Field sigField = pkgParserPkgCls.getField("mSignatures");
	    	
	    	packageParser = constructor.newInstance(path);
	    	
	    	metrics = new DisplayMetrics();
            metrics.setToDefaults();
	    	
	    	// Flags 0 and default display metrics are enough to get a parsed package object to
	    	// pass to collectCertificates.
	    	pkg = parsePkg.invoke(packageParser, new File(path), path, metrics, 0);
	    	if (pkg == null){
	    		return null;
	    	}
	    	
	    	collect.invoke(packageParser, pkg, PackageManager.GET_SIGNATURES);
	    	Object obj = sigField.get(pkg);
	    	// The field value is only accepted if it really is a Signature array; otherwise the
	    	// result stays null.
	    	if(obj != null && obj instanceof Signature[]){
	    		signatures = (Signature[])obj;
	    	}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    
	    return signatures;
    }
	
	/**
	 * Builds a full PackageInfo, with signatures, from an archive using the hidden PackageParser,
	 * trying several generatePackageInfo signatures in turn. The context is only used in the
	 * fallback path below.
	 */
	public static PackageInfo getArchivePackageInfoReflective(Context context, String path){
		
		if(path == null || TextUtils.isEmpty(path)){
			return null;
		}
		
		PackageInfo packageInfo = null;
		
		try {
			Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");
			Class<?> pkgParserPkgCls = Class.forName("android.content.pm.PackageParser$Package");
			
			Constructor<?> constructor = pkgParserCls.getConstructor(String.class);
			Method parsePkg = pkgParserCls.getMethod(
					"parsePackage", new Class[]{File.class, String.class, DisplayMetrics.class, int.class});
			
			Object packageParser = constructor.newInstance(path);
			
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			
			Object pkg = parsePkg.invoke(packageParser, new File(path), path, metrics, 0);
			if (pkg == null){
				return null;
			}
			
			Object obj = null;
			boolean isOpSuccessed = false;
			
			//采取动态调用方式获取PackageInfo，依次尝试不同签名的generatePackageInfo
			//无法获取的参数传递默认值
			try {
				// Each attempt catches only NoSuchMethodException, so an overload that exists but
				// throws when invoked goes to the outer catch instead of the next attempt.
				// Arguments that cannot be obtained are passed as null, 0 or false.
				Method generatePackageInfo = pkgParserCls.getMethod("generatePackageInfo",
						new Class[]{pkgParserPkgCls, int[].class, int.class, 
						long.class, long.class});
				obj = generatePackageInfo.invoke(packageParser, pkg, null, 
						PackageManager.GET_SIGNATURES, 0, 0);
				isOpSuccessed = true;
			} catch (NoSuchMethodException e) {
			}
			
			if(!isOpSuccessed){
				try {
			        Method generatePackageInfo = pkgParserCls.getMethod("generatePackageInfo",
							new Class[]{pkgParserPkgCls, int.class, int.class});
			        obj = generatePackageInfo.invoke(packageParser, pkg, 0, 
			        		PackageManager.GET_SIGNATURES);
			        isOpSuccessed = true;
				} catch (NoSuchMethodException e) {
				}
			}
			
			if(!isOpSuccessed){
				try {
					Method generatePackageInfo = pkgParserCls.getMethod("generatePackageInfo", new Class[]{
							pkgParserPkgCls, int[].class, int.class});
					obj = generatePackageInfo.invoke(packageParser, pkg, null, 
							PackageManager.GET_SIGNATURES);
					isOpSuccessed = true;
				} catch (NoSuchMethodException e) {
				}
			}
				
			if(!isOpSuccessed){
				try {
					Method generatePackageInfo = pkgParserCls.getMethod("generatePackageInfo", new Class[]{
							pkgParserPkgCls, int[].class, int.class,
							long.class, long.class, HashSet.class, 
							boolean.class, int.class, int.class});
					obj = generatePackageInfo.invoke(packageParser, pkg, null, 
							PackageManager.GET_SIGNATURES, 0, 0, null, false, 0, 0);
					isOpSuccessed = true;
				} catch (NoSuchMethodException e) {
				}
			}
			
			// The last overload is tried without its own catch. If it is missing too, the
			// NoSuchMethodException reaches the outer handler, which falls back to PackageManager.
			if(!isOpSuccessed){
				// A default PackageUserState is made through its no-argument constructor to fill
				// the user-state parameter.
				Class<?> packageUserStateCls = Class.forName("android.content.pm.PackageUserState");
				Method generatePackageInfo = pkgParserCls.getMethod("generatePackageInfo", new Class[]{
						pkgParserPkgCls, int[].class, int.class,
						long.class, long.class, HashSet.class, 
						packageUserStateCls});
				obj = generatePackageInfo.invoke(packageParser, pkg, null, 
						PackageManager.GET_SIGNATURES, 0, 0, null, packageUserStateCls.newInstance());
			}
			
			if(obj != null && obj instanceof PackageInfo){
				packageInfo = (PackageInfo)obj;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Fallback path: the public getPackageArchiveInfo is asked for activities, not
			// signatures, so a PackageInfo from this path carries no signatures. A failure here
			// leaves the result null.
			PackageManager pm = context.getPackageManager();
			packageInfo = null;
			
			try {
				packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			} catch (Exception e2) {
			}
		}
		
		return packageInfo;
	}
	
    public static boolean isFileExists(String filePath){
    	if(TextUtils.isEmpty(filePath)){
    		return false;
    	}
    	File file = new File(filePath);
    	if(file.exists()){
    		return true;
    	}
    	return false;
    }
	
	/**
	 * 验证apk有效性
	 * @param archiveFilePath - apk路径
	 * @return 是否无效，无效原因
	 */
	public static Pair<Boolean, String> checkApkValidity(Context context, String archiveFilePath){
		boolean invalid = false;
		String invalidReason = "";
		try{
			// The reason string is chosen in the same order as the checks: a null context is
			// reported before an empty path, and an empty path before a missing file. The returned
			// pair's first element is true when the APK is invalid.
			if(context == null || TextUtils.isEmpty(archiveFilePath) || !isFileExists(archiveFilePath)){
				invalid = true;
				if(context == null){
					invalidReason = "context == null";
				}
				else if(TextUtils.isEmpty(archiveFilePath)){
					invalidReason = "apkPath is empty";
				}
				else if(!isFileExists(archiveFilePath)){
					invalidReason = "apk file not exist";
				}
				return Pair.create(invalid, invalidReason);
			}
	        PackageManager pm = context.getPackageManager();
	        if(pm == null){
	        	// A null PackageManager returns the pair with invalid still false, so this case
	        	// counts as valid.
	        	return Pair.create(invalid, invalidReason);
	        }
	        PackageInfo packageInfo = pm.getPackageArchiveInfo(archiveFilePath, 0);
	        
	        if(packageInfo == null || packageInfo.applicationInfo == null){
	        	invalid = true;
	        	invalidReason = packageInfo == null?"PackageInfo is null":"PackageInfo.applicationInfo is null" ;
	        	return Pair.create(invalid, invalidReason);
	        }
		}catch(Throwable e){
			invalid = true;
			invalidReason = "parse apk exception: " + e;
		}
		return Pair.create(invalid, invalidReason);
	}
	
	/**
	 * 创建安装apk的Intent
	 * @param apkPath - 待安装apk路径
	 * @return intent
	 */
	public static Intent createInstallIntent(Context context, String apkPath){
		
		Intent installIntent = null;
		
		Pair<Boolean, String> validityInfo = checkApkValidity(context, apkPath);
		// validityInfo.first is the "invalid" flag, so true means the APK failed validation and no
		// intent is built.
		if(validityInfo.first){//apk文件无效
			return null;
		}
		File file = new File(apkPath);
		installIntent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is set because the given context may not be an Activity, and
		// starting an activity from a non-Activity context needs a new task.
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setAction(Intent.ACTION_VIEW);
		// The file Uri is paired with the package-archive MIME type so that the system installer
		// handles the ACTION_VIEW intent.
		installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		
		return installIntent;
	}


	/**
	 * 解析 Manifest 文件中的 minSdkVersion
	 */
	public static String getMinSdkVersion(String apkPath) {
		String sdk = "";
		XmlResourceParser xmlParser = null;
		try {
			// An AssetManager is created and pointed at the APK through the hidden addAssetPath,
			// which lets openXmlResourceParser read the compiled binary manifest.
			AssetManager am = AssetManager.class.newInstance();
			Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
			addAssetPath.setAccessible(true);
			addAssetPath.invoke(am, apkPath);
			xmlParser = am.openXmlResourceParser("AndroidManifest.xml");
			if (xmlParser != null) {
				int eventType = xmlParser.getEventType();
				int tact = 0;
				// Tags are scanned in document order until the first attribute named minSdkVersion
				// is found; tact becomes non-zero and stops the loop. If none is found or any step
				// throws, the empty initial string is returned.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						for (int i = 0; i < xmlParser.getAttributeCount(); i++) {
							if (xmlParser.getAttributeName(i).equals("minSdkVersion")) {
								tact ++ ;
								sdk = xmlParser.getAttributeValue(i);
								break;
							}
						}
						break;
					}
					if(tact != 0){
						break;
					}
					eventType = xmlParser.nextToken();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (xmlParser != null) {
				xmlParser.close();
			}
		}
		return sdk;
	}
	
	/**
	 * 获取最近运行过的应用包名
	 * @return 包名列表
	 */
	public static List<String> getRecentTaskPackages(Context context){
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for as many recent tasks as the system will return. The packages
		// are added in the returned order and may repeat.
		List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(Integer.MAX_VALUE, 0);
		
		List<String> packageList = new ArrayList<String>();
		if(recentTasks != null){
			for(int k = 0; k < recentTasks.size(); k++){
				ActivityManager.RecentTaskInfo task = recentTasks.get(k);
				// Tasks without a base intent or explicit component are skipped, so the list can
				// be shorter than recentTasks.
				if(task.baseIntent != null && task.baseIntent.getComponent() != null){
					packageList.add(task.baseIntent.getComponent().getPackageName());
				}
			}
		}
		return packageList;
	}
	
	/**
	 * 按 focusOrders 中的顺序从末尾向前检查最近任务列表，截取到第一个不符合该顺序的位置为止
	 * @param focusOrders - 过滤列表，为空时返回最近任务列表的副本
	 * @param rencentTasks - 最近任务列表
	 * @return 截取后的最近任务列表
	 */
	private static List<String> filterRecentPackages(List<String> focusOrders, List<String> rencentTasks){
		List<String> filterList = new ArrayList<String>();
		if(focusOrders == null || focusOrders.size() == 0){
			filterList.addAll(rencentTasks);
			return filterList;
		}
		// Maps each package to its position in focusOrders. A duplicate package keeps its last
		// position.
		Map<String, Integer> filterMap = new HashMap<String, Integer>();
		for(int i = 0; i < focusOrders.size(); i++){
			filterMap.put(focusOrders.get(i), i);
		}
		int index = -1;
		// Walks from the end while each pair of adjacent packages keeps focusOrders order.
		// Example: focusOrders [A,B,C] and recent [X,Y,B,C]: at j=3, C(2) follows B(1), so the
		// walk continues; at j=2, B's predecessor Y is not in the map, so index=1 and the result
		// is [X,Y]. If the last package is not in the map, the whole list is kept.
		for(int j = rencentTasks.size() - 1; j > 0; j--){
			Integer curPkgIndex = filterMap.get(rencentTasks.get(j));
			Integer skipedPkgIndex = filterMap.get(rencentTasks.get(j - 1));
			if(curPkgIndex == null){
				index = j;
				break;
			}
			if(skipedPkgIndex == null || skipedPkgIndex > curPkgIndex){
				index = j - 1;
				break;
			}
		}
		// When the walk finds no break, as for [A,B,C] or a list of one or zero packages, index
		// stays -1 and an empty list is returned.
		if(index > -1){
			for(int i = 0; i <= index; i++){
				filterList.add(rencentTasks.get(i));
			}
		}
		return filterList;
	}
	
	/**
	 * 获取用户正在使用的输入法应用
	 */
	public static String getDefaultInputMethodPackage(){
		String inputMethod = null;
		try {
			inputMethod = android.provider.Settings.Secure.getString(QQVRBrowserApp.getInstance()
					.getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD); 
			Log.d("ApkUtil", "getDefaultInputmethodPackage. inputMethod before process : " + inputMethod);
			if(inputMethod != null){
				// The setting has the form package/service, so the text before the slash is the
				// package. With no slash, substring throws and the catch leaves the unsplit value,
				// since the assignment never happens.
				inputMethod = inputMethod.substring(0, inputMethod.indexOf("/")); 
				Log.d("ApkUtil", "getDefaultInputmethodPackage.inputMethod after process : " + inputMethod);
			}
		} catch (Throwable e) {
			Log.e("ApkUtil", "getDefaultInputmethodPackage throws a exception.");
			e.printStackTrace();
		} 
		return inputMethod;
	}

	/** Requests the package size through the hidden PackageManager.getPackageSizeInfo().
     * The call is asynchronous and the result is delivered to the given observer.
     * Returns false if the method could not be invoked.
     */
    public static boolean getPackageSize(Context context, String packageName, IPackageStatsObserver iPackageStatsObserver) {
        boolean success = true;
        
        try {
            PackageManager pm = context.getPackageManager();
            // getPackageSizeInfo is hidden and looked up by reflection. A true result only means
            // the request was sent; the stats arrive later on the observer.
            Method method = PackageManager.class.getMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
            method.invoke(pm, new Object[]{packageName, iPackageStatsObserver});
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }
    
    /** 返回 1 表示安装在内部存储，2 表示安装在SD卡 */
    public static int getApkLocation(LocalApkInfo apkItem){
    	int apkLocation = 1;
    	// Above SDK 7 the install-location flag bit decides. On older releases the APK path is
    	// compared with the external storage root, which needs localFilePath to be non-null.
    	if(Build.VERSION.SDK_INT > 7){
    		if((apkItem.flags & EXTERNAL_STORAGE_FLAG) != 0){
    			apkLocation = 2;
    		}
    	}
    	else{
    		String sdcardRoot = Environment.getExternalStorageDirectory().getPath();
    		String localPath = apkItem.localFilePath;
    		if(localPath.startsWith(sdcardRoot))
    			apkLocation = 2;
    	}
	    	
    	return apkLocation;
    }
    public static long getDataAvailableSize(){
    	long availSize = 0;
    	File internalRoot = Environment.getDataDirectory();
    	StatFs dataStat = new StatFs(internalRoot.getPath());
    	int blockSize = dataStat.getBlockSize();
    	// Four blocks are held back from the reported free space. For example, 1,000 available
    	// blocks of 4,096 bytes give 996 × 4,096 = 4,079,616 bytes. The long cast is applied
    	// before multiplying, so large volumes do not overflow int.
    	int blockReserved = 4;
    	long dataAvailSize = 0;
    	if(blockSize > 0){
    		dataAvailSize = (long)(dataStat.getAvailableBlocks()
    				- blockReserved) * blockSize;
    	}else{
    		return availSize;
    	}
    	
    	// A negative result, when fewer than four blocks are free, is reported as 0.
    	if(dataAvailSize >= 0)
    		availSize = dataAvailSize;
    	
    	return availSize;
    }
    
    public static long getExternalAvailableSize(){
    	long availSize = 0;
    	// Unmounted external storage reports 0. Otherwise the same four-block reserve and zero
    	// floor as getDataAvailableSize apply.
    	if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
    		String sdcardRoot = Environment.getExternalStorageDirectory().getPath();
        	File sdcardRootFile = new File(sdcardRoot);
        	StatFs exStat = new StatFs(sdcardRootFile.getPath());
        	int blockSize = exStat.getBlockSize();
        	
        	int blockReserved = 4;
        	
        	long exAvailSize = 0;
        	
        	if(blockSize > 0){
        		exAvailSize = (long)(exStat.getAvailableBlocks()
        				- blockReserved ) * blockSize;
        	}
        	
        	if(exAvailSize < 0)
        		exAvailSize = 0;
        	
    		availSize = exAvailSize;
    	}
    	
    	return availSize;
    }
    
    public static List<PackageInfo> getInstalledPackages(Context context){
    	PackageManager pm = context.getPackageManager();
    	List<PackageInfo> pkgList = null;
    	try{
    		// Any exception from the package service gives an empty list instead, so callers never
    		// receive null from this method.
    		pkgList = pm.getInstalledPackages(0);
    	}
    	catch(Exception e){
    		pkgList = new ArrayList<PackageInfo>();
    	}
    	return pkgList;
    }
	
	public static boolean isApkOutdated(String packageName,int versionCode) {
		
		if(TextUtils.isEmpty(packageName)){
			return false;
		}
		
		boolean isOutdated = false;
		// The installed version comes from ApkResourceManager rather than PackageManager. A
		// package it does not know about counts as outdated, and an equal versionCode does not.
		LocalApkInfo apkInfo = ApkResourceManager.getInstance().getInstalledApkInfo(packageName);
		if(apkInfo == null || (apkInfo.versionCode < versionCode)){
			isOutdated = true;
		}
		return isOutdated;
	}
}
