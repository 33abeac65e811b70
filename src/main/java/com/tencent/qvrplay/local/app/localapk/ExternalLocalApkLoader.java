/*
 * Loader variant whose scan list is always empty, so loadAll finishes with RESULT_FAILED and its
 * items are marked not internal.
 */
package com.tencent.qvrplay.local.app.localapk;

import java.util.ArrayList;
import java.util.List;

public class ExternalLocalApkLoader extends BaseLocalApkLoader {
    public ExternalLocalApkLoader() {
    }

    public List<String> getScanDirs() {
        return new ArrayList<>();
    }

    /**
     * 是（true）内部扫描还是（false）外部扫描Loader
     */
    public boolean isInternal(){
        return false;
    }

}
