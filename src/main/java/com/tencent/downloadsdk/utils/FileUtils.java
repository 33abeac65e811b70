package com.tencent.downloadsdk.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * File steps of a download: the target's folder, the free-space check, the rename of the finished
 * temp file and deletes.
 */
public class FileUtils {

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * Moves the finished temp file onto its final name, replacing a file already there.
     */
    public static boolean renameFile(String from, String to) {
        File src = new File(from);
        File dst = new File(to);
        if (!src.exists()) {
            return false;
        }
        if (dst.exists()) {
            dst.delete();
        }
        return src.renameTo(dst);
    }

    /**
     * Makes the target's folder and removes a stale file under the target name, so a new
     * download starts in its temp file. The temp file itself is kept for a resume.
     */
    public static void prepareFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * True when the volume that holds path has room for length bytes.
     */
    public static boolean hasEnoughSpace(String path, long length) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path).getAbsoluteFile().getParentFile();
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir != null && dir.getUsableSpace() >= length;
    }
}
