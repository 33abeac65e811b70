/*
 * Scans directories for .apk and .APK archives on a TemporaryThreadManager thread and turns each
 * one into a LocalApkInfo through the package manager. Results are kept in a map keyed by package
 * name, version code and gray code. loadAll starts a worker that lists files, clears the cache and
 * parses files one by one, reporting each through onApkLoaded and the end through onLoadFinished
 * to callbacks registered with BaseManager. The volatile loading flag and scanThread decide which
 * worker may keep running and which may report, so stop() and a newer loadAll both end an older
 * loop. Subclasses change only the directories and the internal flag.
 */
package com.tencent.qvrplay.local.app.localapk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.local.app.ApkResourceManager;
import com.tencent.qvrplay.local.app.model.LocalApkInfo;
import com.tencent.qvrplay.model.manager.BaseManager;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.utils.ApkUtil;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.utils.CommonUtil;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个LocalApkLoader。
 */
public class BaseLocalApkLoader extends BaseManager<LocalApkLoaderCallback>{
    /**
     * The scan worker writes this map while findApk, cacheApk and uncacheApk read or change it
     * from other threads, hence the synchronized wrapper. buildCacheKey gives null for an empty
     * package name, so all such items share the null key.
     */
    private Map<String, LocalApkInfo> apkCache = Collections.synchronizedMap(new HashMap<String, LocalApkInfo>());
    /**
     * True from loadAll until the owning worker finishes or stop() clears it. While it is true
     * loadAll does nothing, and the parse loop checks it before every file.
     */
    public volatile boolean loading = false;
    /**
     * The worker thread of the latest scan, null until that worker starts. An older worker that
     * sees another value here stops and leaves loading and the finish notice to the latest one.
     */
    private volatile Thread scanThread;
    /**
     * Values passed to onLoadFinished. RESULT_FAILED means no archive was found; RESULT_OK means
     * parsing ended, even if stop() cut it short or no file parsed.
     */
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_OK = 0;
    private String[] apkExtensions = new String[]{"apk", "APK"};

    public BaseLocalApkLoader() {
    }

    /**
     * 加载所有的apk
     */
    public void loadAll(){
        if(!loading){
            loading = true;
            // Cleared before submitting so that a worker still running from an earlier scan
            // already sees a mismatch and quits, even before the new worker has started.
            scanThread = null;
            TemporaryThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    scanThread = Thread.currentThread();
                    // 查找所有可能包含apk的文件
                    List<String> files = findApkFiles();
                    // With nothing to parse the scan fails. Only the owning worker clears loading
                    // and reports, so a superseded worker exits silently.
                    if(files == null || files.isEmpty()){
                        if(scanThread == Thread.currentThread()){
                            loading = false;
                            notifyLoadFinished(RESULT_FAILED);
                        }
                        return;
                    }
                    // 清除缓存。
                    if(scanThread == Thread.currentThread() && !apkCache.isEmpty()){
                        apkCache.clear();
                    }
                    // 解析apk文件。这里的结果就直接保存到缓存，并且通知外面线程。
                    parseApks(files);
                    // Also reached after stop() breaks the loop, so a stopped scan still reports
                    // RESULT_OK.
                    if(scanThread == Thread.currentThread()){
                        loading = false;
                        notifyLoadFinished(RESULT_OK);
                    }
                }
            });
        }
    }

    /**
     * Only clears the flag. The worker notices at its next file, then, since it still owns
     * scanThread, clears loading again and reports RESULT_OK.
     */
    public void stop(){
        loading = false;
    }

    private void notifyApkLoaded(final LocalApkInfo info){
        this.dispatch(new CallbackHelper.Caller<LocalApkLoaderCallback>() {
            @Override
            public void invoke(LocalApkLoaderCallback callback) {
                callback.onApkLoaded(info);
            }
        });
    }

    private void notifyLoadFinished(final int result){
        this.dispatch(new CallbackHelper.Caller<LocalApkLoaderCallback>() {
            @Override
            public void invoke(LocalApkLoaderCallback callback) {
                callback.onLoadFinished(result);
            }
        });
    }

    /**
     * By default this is the single directory from FileUtil.getApkDir(). If that path is empty the
     * list is empty, which makes the scan finish with RESULT_FAILED.
     */
    public List<String> getScanDirs(){
        List<String> scanDirs = new ArrayList<String>();
        String externalDir = FileUtil.getApkDir();
        if(!TextUtils.isEmpty(externalDir)){
            scanDirs.add(externalDir);
        }
        return scanDirs;
    }

    /**
     * 是（true）内部扫描还是（false）外部扫描Loader
     */
    public boolean isInternal(){
        // Copied into each parsed item's internalDownload field.
        return true;
    }

    /**
     * Looks up with the same key format used when caching. An empty package name returns null
     * without a lookup.
     */
    public LocalApkInfo findApk(String packageName, int versionCode, int grayCode) {
        LocalApkInfo output = null;
        if(!TextUtils.isEmpty(packageName)){
            String key = buildCacheKey(packageName, versionCode, grayCode);
            Object cached = apkCache.get(key);
            if(cached != null){
                output = (LocalApkInfo) cached;
            }
        }
        return output;
    }

    public boolean fileExists(String filePath) {
        boolean output = false;
        if (!TextUtils.isEmpty(filePath)) {
            File apkFile = new File(filePath);
            output = apkFile.exists();
        }
        return output;
    }

    public void cacheApk(LocalApkInfo item) {
        if (item != null) {
            String key = buildCacheKey(item.packageName, item.versionCode, item.grayVersionCode);
            apkCache.put(key, item);
        }
    }

    /**
     * Removes by the item's current fields, so changing packageName, versionCode or
     * grayVersionCode after caching makes this miss the entry.
     */
    public void uncacheApk(LocalApkInfo item) {
        if (item != null) {
            String key = buildCacheKey(item.packageName, item.versionCode, item.grayVersionCode);
            apkCache.remove(key);
        }
    }

    public boolean deleteApkFile(LocalApkInfo item) {
        // Returns false for a null item and true when the path is empty or the file is already
        // gone. Otherwise it returns the result of File.delete().
        boolean result = item != null;
        if(item != null && !TextUtils.isEmpty(item.localFilePath)){
            File f = new File(item.localFilePath);
            if (f != null && f.exists()) {
                result = f.delete();
            }
        }
        return result;
    }

    /**
     * Returns null only if getScanDirs gives null. Any Throwable while listing ends the loop and
     * returns the paths gathered so far, such as those from earlier directories.
     */
    private List<String> findApkFiles(){
        List<String> sources = getScanDirs();
        if(sources == null){
            return null;
        }
        List<String> files = new ArrayList<String>();
        try {
            for(String source: sources){
                List<String> apkFiles = FileUtil.
                        listFilesRecursive(source, Arrays.asList(apkExtensions));
                if (apkFiles != null && !apkFiles.isEmpty()) {
                    files.addAll(apkFiles);
                }
            }
        } catch (Throwable e) {
        }
        return files;
    }

    private void parseApks(List<String> files){
        LocalApkInfo info;
        for(int idx = 0; idx < files.size(); ++idx){
            // Checked before every file, so stop() or a newer loadAll (which replaces scanThread)
            // ends this loop at the next file.
            if(!loading || scanThread != Thread.currentThread()) {
                break;
            }
            info = this.parseApkInfo(files.get(idx));
            // Files that fail to parse are skipped without any notice.
            if(info != null){
                String key = buildCacheKey(info.packageName, info.versionCode, info.grayVersionCode);
                apkCache.put(key, info);
                notifyApkLoaded(info);
            }
        }
    }

    /**
     * Null for an empty package name. Otherwise the parts are joined with underscores, e.g.
     * "a.b", 12, 0 gives "a.b_12_0".
     */
    private String buildCacheKey(String packageName, int versionCode, int grayCode){
        if(TextUtils.isEmpty(packageName)){
            return null;
        }
        String key = packageName + "_" + versionCode + "_" + grayCode;
        return key;
    }

    /**
     * Returns null for an empty path, for an archive whose entries fail verification, or for one
     * the package manager cannot read, including when memory runs out. Otherwise it fills in name,
     * version, signature digest, label, size, modification time and the install flags.
     */
    public LocalApkInfo parseApkInfo(String source){
        if(TextUtils.isEmpty(source)){
            return null;
        }
        try {
            // Verification runs first, so an archive that fails it never reaches the package
            // manager.
            ApkUtil.verifyApkEntries(source);
        } catch (Throwable e) {
            Environment.getExternalStorageDirectory().getAbsolutePath().length();
            QLog.error("jdoe", "doCheck " + source + " throws exception. \n" + e);
            return null;
        }
        PackageManager pm = QQVRBrowserApp.getInstance().getBaseContext().getPackageManager();
        PackageInfo pi = null;
        try{
            pi = pm.getPackageArchiveInfo(source, PackageManager.GET_SIGNATURES);
            if(pi == null){
                return null;
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }catch(OutOfMemoryError e){
            return null;
        }
        LocalApkInfo result = new LocalApkInfo();
        ApplicationInfo appInfo = pi.applicationInfo;
        // Pointing sourceDir and publicSourceDir at the archive lets getApplicationLabel below
        // read the label from the archive's own resources.
        appInfo.sourceDir = source;
        appInfo.publicSourceDir = source;
        result.appIconRes = appInfo.icon;
        result.packageName = appInfo.packageName;
        result.versionCode = pi.versionCode;
        result.versionName  = pi.versionName;
        result.select = false;
        result.localFilePath = source;
        if (pi.signatures != null && pi.signatures.length > 0) {
        	// Only the last signature counts; its char string is hashed with CommonUtil.md5.
        	// Without signatures the field is left unset.
        	result.signature = CommonUtil.md5(pi.signatures[pi.signatures.length - 1].toCharsString());
        }
        CharSequence cs = pm.getApplicationLabel(appInfo);
        result.appName = cs != null ? cs.toString() : "未知";
        long size = 0;
        File file = new File(source);
        size = file.length();
        // If File.length() gives 0 or less, the size comes from FileInputStream.available()
        // instead. If that also fails, size stays 0.
        if (size <= 0) {
        	FileInputStream fileInputStream = null;
        	try {
        		fileInputStream = new FileInputStream(file);
					size = fileInputStream.available();
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					if (fileInputStream != null) {
						try {
							fileInputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
        }
        result.occupySize = size;
        result.lastModified = file.lastModified();
        // Compares this archive with the installed package of the same name; if none is installed,
        // both flags are false. A lower versionCode sets install and a higher one sets updateApk,
        // e.g. archive 10 against installed 12 sets install, while 13 against 12 sets updateApk.
        LocalApkInfo installedApk = ApkResourceManager.getInstance().getInstalledApkInfo(result.packageName);
        if (installedApk == null) {
            result.install = false;
            result.updateApk = false;
        } else {
            if (result.versionCode < installedApk.versionCode) {
                result.install = true;
                result.updateApk = false;
            } else if (result.versionCode > installedApk.versionCode) {
                result.install = false;
                result.updateApk = true;
            } else if (result.grayVersionCode == 0 || installedApk.grayVersionCode == 0) {
                if (result.grayVersionCode == 0 && installedApk.grayVersionCode == 0) {
                    result.install = true;
                    result.updateApk = false;
                } else {
                    result.install = false;
                    result.updateApk = true;
                }
            } else if (result.grayVersionCode > installedApk.grayVersionCode) {
                result.install = false;
                result.updateApk = true;
            } else {
                result.install = true;
                result.updateApk = false;
            }
        }
        result.internalDownload = isInternal();
        return result;
    }
}
