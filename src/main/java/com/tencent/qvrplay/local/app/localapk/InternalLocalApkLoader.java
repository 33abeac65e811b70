/*
 * Loader variant that scans the single directory from FileUtil.getApkDir() and marks parsed items
 * as internal, matching the base class defaults.
 */
package com.tencent.qvrplay.local.app.localapk;

import android.text.TextUtils;

import com.tencent.qvrplay.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 内置应用目录扫描加载器
 */
public class InternalLocalApkLoader extends BaseLocalApkLoader {
    public InternalLocalApkLoader() {
    }

    /**
     * An empty directory path yields an empty list, which makes the scan finish with
     * RESULT_FAILED.
     */
    @Override
    public List<String> getScanDirs() {
        List<String> scanDirs = new ArrayList<String>();
        String internalDir = FileUtil.getApkDir();
        if(!TextUtils.isEmpty(internalDir)){
            scanDirs.add(internalDir);
        }
        return scanDirs;
    }

    /**
     * 是（true）内部扫描还是（false）外部扫描Loader
     */
    @Override
    public boolean isInternal(){
        return true;
    }
}
