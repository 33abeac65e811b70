/*
 * Loads the native "file-scanner" library when the class is initialised and exposes its folder
 * scan as a static call; a load failure is only logged.
 */
package com.tencent.qvrplay.component.fastscanner;

import android.util.Log;

import java.util.ArrayList;

public class FileScanner {
    static {
        try {
            System.loadLibrary("file-scanner");
        } catch (UnsatisfiedLinkError e) {
            Log.e(FastScannerUtils.TAG, "loadLibrary faild  " + e.getMessage());
        }
    }

    public native static ArrayList<String> scanFolderPaths(String folder);
}
