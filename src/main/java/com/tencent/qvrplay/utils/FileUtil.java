/*
 * Static helpers for the app's file storage: finding and creating directories, deleting trees,
 * listing and sorting local videos, splitting names and extensions, formatting byte counts, and
 * reading or writing whole files. The public directory getters mostly pass a sub-path to
 * getStorageSubdir. That method prefixes getAppRootDir, which picks shared external storage when
 * it is writable and otherwise the app's external files directory, and then creates the directory
 * through ensureDirectory. The only state is two public static strings, so the methods have no
 * required call order.
 */
package com.tencent.qvrplay.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.model.bean.LocalVideo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件工具类
 *
 */
public class FileUtil {
    public static String journalName = "journal";
    public static String tempSuffix = ".tmp";

    /**
     * 创建目录
     *
     * @param path
     * @param hidden
     * @return
     */
    public static String ensureDirectory(String path, boolean hidden) {
        // Creates the directory and its parents only when the path does not exist yet, so the
        // .nomedia marker is written only on that first creation. Calling this with hidden=true on
        // an existing folder adds no marker. The result of mkdirs is not checked, so the returned
        // absolute path may name a directory that was never created.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();

            if (hidden) {
                File hiddenFile = new File(path + File.separator + ".nomedia");
                try {
                    hiddenFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file.getAbsolutePath();
    }

    /**
     * 判断Path是否是目录
     *
     * @param path
     * @return
     */
    public static boolean isDirectoryPath(String path) {
        // Returns false for null or empty input, for a path that does not exist and for a plain
        // file.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                return file.isDirectory();
            }
        }
        return false;
    }

    /**
     * 删除
     *
     * @param pathName
     * @return
     */
    public static boolean deleteRecursively(String pathName) {

        // Deletes children before their parent, because a directory must be empty before
        // File.delete can remove it. The return value reflects only the deletion of the top-level
        // path; failures on children show only as that final delete returning false.
        boolean ret = false;

        if (!TextUtils.isEmpty(pathName)) {
            File file = new File(pathName);
            if (file.exists()) {
                if (file.isFile()) {
                    ret = file.delete();
                } else if (file.isDirectory()) {
                    File childFiles[] = file.listFiles();
                    for (File childFile : childFiles) {
                        deleteRecursively(childFile.getAbsolutePath());
                    }
                    ret = file.delete();
                }
            }
        }
        return ret;
    }

    /**
     * 获取电影根目录
     * @return
     */
    public static String getVideoDir() {
        // With external storage writable, this resolves to <external
        // root>/tencent/qvrbrowser/video.
        return getStorageSubdir("/video");
    }


    /**
     * 获取缓存根目录
     * @return
     */
    public static String getCacheDir() {
        return getStorageSubdir("/cache");
    }

    /**
     * 协议缓存目录 (JceCache), in the app's own storage
     */
    public static String getProtocolCacheDir() {
        // Uses the app's internal cache directory, so this path does not depend on the external
        // storage state.
        return ensureDirectory(QQVRBrowserApp.getInstance().getCacheDir().getAbsolutePath() + "/protocol", false);
    }


    public static void sortVideos(List<LocalVideo> list, int sortMode) {
        // Sorts in ascending order.
        sortVideos(list, sortMode, false);
    }

    public static void sortVideos(List<LocalVideo> list, final int sortMode, final boolean desc) {
        if(list == null || list.isEmpty()){
            return;
        }

        try {
            // Sets a process-wide system property that asks the Arrays sort to use the legacy
            // merge sort. Any exception from the sort is caught and logged, and the list is left
            // in whatever order it had reached.
            System.setProperty("java.util.Arrays.useLegacyMergeSort",
                    "true");
            Collections.sort(list, new Comparator<LocalVideo>() {
                @Override
                public int compare(LocalVideo lhs, LocalVideo rhs) {
                    // The whole ordering is delegated to FileHelper.compareVideos, which receives
                    // the sort mode and the direction.
                    return FileHelper.compareVideos(lhs, rhs, sortMode, desc);
                }
            });
        } catch (Exception ex) {
            Log.e("FileUtils", ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * 获取应用根目录下的子目录
     *
     * @param subDirName
     * @return
     */
    public static String getStorageSubdir(String subDirName) {

        String rootStorage = getAppRootDir();

        // The name is appended without adding a separator, so it must begin with "/". For example,
        // "/apk" gives root + "/apk", while a null or empty name returns the root itself.
        String cacheDir = subDirName;
        if (!TextUtils.isEmpty(cacheDir)) {
            cacheDir = rootStorage + cacheDir;
        } else {
            cacheDir = rootStorage;
        }

        return ensureDirectory(cacheDir, false);
    }

    /**
     * 获取应用数据基础目录
     * @return
     */
    public static String getAppRootDir() {
        String path = null;

        // Prefers shared external storage and falls back to the app-specific external files
        // directory. If that lookup throws, path stays null and the method returns null.
        if (FileUtil.isExternalStorageWritable()) {
            File externalFilesDir = Environment.getExternalStorageDirectory();
            // Appends two nested folder levels under the external storage root.
            path = externalFilesDir.getPath() + "/tencent/qvrbrowser"; //代表两个目录，通过斜杠分隔
        } else {
            try{
                File externalFilesDir = QQVRBrowserApp.getInstance().getExternalFilesDir(null);
                path = externalFilesDir.getAbsolutePath() + "/qvrbrowser";
            }catch (Exception e){
                path = null;
            }
        }

        if(null != path){
            File rootDir = new File(path);
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }

            return rootDir.getAbsolutePath();
        }

        return null;
    }

    /**
     * 获取apk目录
     *
     * @return
     */
    public static String getApkDir() {
        return getStorageSubdir("/apk");
    }

    /**
     * 获取wcsconfig文件路径
     *
     * @return
     */
    public static String getBuildConfigPath() {
        // Only the wcsconfig directory is created; the .ini file itself is not.
        String buildConfigDir = getWcsConfigDir() + "/build_config.ini";
        return buildConfigDir;
    }

    /**
     * 获取wcsconfig目录
     *
     * @return
     */
    private static String getWcsConfigDir() {
        // Lives in internal storage, so it does not depend on the external storage state.
        String wcsConfigPath = QQVRBrowserApp.getInstance().getFilesDir().getAbsolutePath() + "/wcsconfig";
        File wcsConfigFile = new File(wcsConfigPath);
        if (!wcsConfigFile.exists()) {
            wcsConfigFile.mkdirs();
        }
        return wcsConfigFile.getAbsolutePath();
    }

    /**
     * 获取缩略图目录
     *
     * @return
     */
    public static String getThumbnailDir() {
        return getStorageSubdir("/videothumbnails");
    }


    /**
     * 检测外部存储空间是否可写
     *
     * @return
     */
    public static boolean isExternalStorageWritable() {
        boolean isWritable = false;
        try {
            String state = Environment.getExternalStorageState();
            // Reports writable only when the storage is mounted and its root also passes canWrite.
            // Any Exception or Throwable leaves the result false.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                if (Environment.getExternalStorageDirectory().canWrite()) {
                    isWritable = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }catch (Throwable e){
        }

        return isWritable;
    }

    public static String getFileName(String pathAndFileName) {
        if(TextUtils.isEmpty(pathAndFileName)){
            return null;
        }
        // Takes the text after the last '/'. "/a/b.mp4" gives "b.mp4", a string with no slash is
        // returned whole because -1 + 1 = 0, and a trailing slash gives "".
        return pathAndFileName.substring(pathAndFileName.lastIndexOf("/") + 1, pathAndFileName.length());
    }

    /**
     * 获取文件名，不含后缀
     *
     * @param pathAndFileName
     * @return
     */
    public static String getFileNameWithoutExtension(String pathAndFileName) {
        // Cuts at the first dot, so "/v/movie.part1.mp4" gives "movie" and ".hidden" gives "".
        String filename = pathAndFileName.substring(pathAndFileName.lastIndexOf("/") + 1);
        if (filename.contains(".")) {
            return filename.substring(0, filename.indexOf("."));
        }
        return filename;
    }

    /**
     * 获取文件后缀
     *
     * @param pathAndFileName
     * @return
     */
    public static String getFileExtension(String pathAndFileName) {
        String extension = null;
        // Uses the last dot, unlike getFileNameWithoutExtension. "movie.part1.mp4" gives "mp4",
        // "a." gives "", and a name with no dot or with only a leading dot, such as ".nomedia",
        // gives null.
        String filename = pathAndFileName.substring(pathAndFileName.lastIndexOf("/") + 1);
        if (filename.contains(".")) {
            int dotPosition = filename.lastIndexOf(".");
            if (dotPosition != -1 && dotPosition != 0) {
                extension = filename.substring(dotPosition + 1);
            }
        }
        return extension;
    }

    public static boolean endsWithAnySuffix(String fileName, List<String> extensions) {
        // An empty file name, or a null or empty suffix list, counts as a match, so
        // listFilesRecursive with no extensions collects every file. Matching is case-sensitive.
        if (TextUtils.isEmpty(fileName) || null == extensions || extensions.isEmpty()) {
            return true;
        }
        for (String extension : extensions) {
            try {
                if (fileName.endsWith(extension)) {
                    return true;
                }
            }catch (NullPointerException e){
                return false;
            }
        }
        return false;
    }

    public static List<String> listFilesRecursive(String source, List<String> fileExtensions) {
        // Returns null for an empty or missing source. Returns an empty list when listFiles yields
        // null, for example when the source is a plain file.
        if (TextUtils.isEmpty(source)) {
            return null;
        }

        File root = new File(source);
        if (null == root || !root.exists()) {
            return null;
        }

        List<String> allFiles = new ArrayList<String>();

        File files[] = root.listFiles();

        if (null == files) {
            return allFiles;
        }

        for (int i = 0; i < files.length; ++i) {
            File f = files[i];
            String fileAbsolutePath = f.getAbsolutePath();
            if (f.isFile()) {
                if (FileUtil.endsWithAnySuffix(fileAbsolutePath, fileExtensions)) {
                    allFiles.add(fileAbsolutePath);
                }
            } else if (f.isDirectory()) {
                // Skips any subdirectory whose absolute path contains "/.". If the source itself
                // sits under a hidden folder, every subdirectory is skipped and only files
                // directly inside the source are listed.
                if (fileAbsolutePath.indexOf("/.") == -1) {
                    // Recurses depth-first, so results follow listFiles order within each
                    // directory.
                    List<String> subFiles = listFilesRecursive(f.getAbsolutePath(), fileExtensions);
                    if (null != subFiles && !subFiles.isEmpty()) {
                        allFiles.addAll(subFiles);
                    }
                }
            }
        }

        return allFiles;
    }

    public static String formatSize(long size) {
        // The "#.0" pattern always keeps one decimal, and each unit switches at a power of 1024.
        // For example, 500 gives "500.0B", 1536 gives 1536 / 1024.0 = 1.5, which becomes "1.5KB",
        // and 0 gives "0B".
        DecimalFormat oneDecimal = new DecimalFormat("#.0");
        if (size != 0) {
            if (size < 1024) {
                return oneDecimal.format((double) size) + "B";
            } else if (size < 1024 * 1024) {
                return oneDecimal.format(size / 1024.0) + "KB";
            } else if (size < 1024 * 1024 * 1024) {
                return oneDecimal.format(size / (1024.0 * 1024.0)) + "MB";
            } else {
                return oneDecimal.format(size / (1024.0 * 1024.0 * 1024.0)) + "GB";
            }
        } else {
            return "0B";
        }
    }


    /**
     * 格式化文件大小
     *
     * @param size
     * @return
     */
    public static String formatSizeCompact(long size) {
        // The branches match formatSize exactly, so both methods return the same text for every
        // input.
        DecimalFormat oneDecimal = new DecimalFormat("#.0");
        if (size != 0) {
            if (size < 1024) {
                return oneDecimal.format((double) size) + "B";
            } else if (size < 1024 * 1024) {
                return oneDecimal.format(size / 1024.0) + "KB";
            } else if (size < 1024 * 1024 * 1024) {
                return oneDecimal.format(size / (1024.0 * 1024.0)) + "MB";
            } else {
                return oneDecimal.format(size / (1024.0 * 1024.0 * 1024.0)) + "GB";
            }
        } else {
            return "0B";
        }
    }

    /**
     * 读取文件全部内容到输出流
     *
     * @param filePath
     */
    public static boolean readFileToStream(String filePath, ByteArrayOutputStream stream) {

        File file = new File(filePath);

        // Appends to the caller's stream rather than replacing its content.
        if (null == stream || !file.exists()) {
            return false;
        }

        boolean succeed = false;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);

            byte[] temp = new byte[1024];
            int size = 0;
            // Copies in 1024-byte chunks. A read error is only printed, and any bytes already
            // copied stay in the stream.
            while ((size = in.read(temp)) != -1) {
                stream.write(temp, 0, size);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Success is judged by the stream size after reading. An empty file reports false, and a
        // stream that already held data reports true even if the read failed.
        if (stream.size() > 0) {
            succeed = true;
        } else {
            succeed = false;
        }

        return succeed;
    }

    /**
     * 读取第一行文本
     *
     * @param filePath
     */
    public static String readFirstLine(String filePath) {
        // A missing file or an IOException returns "". An empty file returns null, because
        // readLine yields null at end of input.
        String line = "";
        File file = new File(filePath);


        if (!file.exists()) {
            return line;
        }

        FileReader fileReader = null;
        BufferedReader reader = null;

        try {
            fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);

            line = reader.readLine();
        } catch (IOException ex) {
            return "";
        } finally {
            // Closing the BufferedReader also closes the FileReader it wraps, so the second close
            // below repeats it.
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != fileReader) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return line;
    }

    public static boolean writeStringToFile(String filePath, String text) {
        boolean result = true;

        File file = new File(filePath);

        if (!file.exists()) {
            file.delete();
        }

        FileWriter writer = null;

        try {
            // FileWriter truncates any existing content, and it writes in the platform default
            // charset.
            file.createNewFile();

            writer = new FileWriter(file);
            writer.write(text);
        } catch (IOException ex) {
            // Only an IOException makes the result false.
            result = false;
        } finally {
            if (null != writer) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static boolean writeBytesToFile(byte[] bytes, String filePath) {
        boolean result = false;

        if (null == bytes) {
            return result;
        }

        File file = new File(filePath);

        // Uses deleteRecursively, so a directory already sitting at filePath is removed along with
        // its contents before the file is written.
        if (file.exists()) {
            deleteRecursively(filePath);
        }

        FileOutputStream out = null;
        try {
            file.createNewFile();

            out = new FileOutputStream(file);
            out.write(bytes);

            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            try {
                // Removes the partly written file so no truncated output remains.
                file.delete();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * 检测文件状态
     *
     * @param file
     * @return
     */
    public static boolean fileExists(String file) {
        // A null or empty path counts as missing.
        if (TextUtils.isEmpty(file)) {
            return false;
        }
        File f = new File(file);
        return f.exists();
    }

    public static File getImageCacheDir() {
        // Places the folder under the app's external cache directory. A failed mkdirs is only
        // logged, and the File is returned anyway.
        File f = new File(QQVRBrowserApp.getInstance().getExternalCacheDir(), "image/");
        if (!f.exists()) {
            boolean flag = f.mkdirs();
            if (!flag)
                Log.e("FileError", "create fail");
        }
        return f;
    }
    public static boolean isChineseChar(char c) {

        // 处理中文的标点符号
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Also matches general punctuation and halfwidth/fullwidth forms, so an em dash (U+2014)
        // or a fullwidth Latin letter counts as Chinese here.
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
                ub == Character.UnicodeBlock.GENERAL_PUNCTUATION ||
                ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                ) {
            return true;
        }
        return false;
    }

}
