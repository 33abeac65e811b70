/*
 * Finds the device's storage volume roots once by reflection on StorageManager and caches them
 * under LOCK, leaving out USB paths. The other helpers build on that list: isHiddenByNoMedia walks
 * up from a folder looking for a .nomedia file and stops at a volume root, and normalizeVolumePath
 * lowercases everything after the first matching root. clearStorageVolumes drops the cached list,
 * so the next getStorageVolumes call queries StorageManager again.
 */
package com.tencent.qvrplay.component.fastscanner;

import android.content.Context;
import android.os.storage.StorageManager;
import android.util.Log;

import com.tencent.qvrplay.app.QQVRBrowserApp;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FastScannerUtils {

    public static final String TAG = "FastScanner";
    private static final String UTILS_TAG = "FastScanner_Utils";

    /**
     * Paths of the storage volumes, read by reflection from the hidden
     * StorageManager.getVolumePaths().
     */
    private static volatile List<String> storageVolumePaths;
    /**
     * Every read and write of storageVolumePaths in this class is made while holding this object;
     * its contents are never used.
     */
    public static final Byte[] LOCK = new Byte[]{};

    public static void clearStorageVolumes() {
        synchronized (LOCK) {
            storageVolumePaths = null;
        }
    }

    /**
     * A null context returns null without touching the cache.
     */
    public static List<String> getStorageVolumes(Context c) {
        if (c == null) {
            return null;
        }
        synchronized (LOCK) {
            if (storageVolumePaths == null) {
                // The list is cached before the reflective call, so if that call throws, the empty
                // list stays cached and is returned to later callers until clearStorageVolumes is
                // called.
                storageVolumePaths = new ArrayList<>();
                try {
                    StorageManager mStorageManager = (StorageManager) c
                            .getSystemService(Context.STORAGE_SERVICE);

                    // getMethod only finds public methods; if the method is absent,
                    // NoSuchMethodException is caught below and the list stays empty.
                    Method getVolumePathsMethod = mStorageManager.getClass().getMethod(
                            "getVolumePaths");
                    getVolumePathsMethod.setAccessible(true);
                    String[] paths = (String[]) getVolumePathsMethod.invoke(mStorageManager);
                    //过滤掉U盘.
                    for (int i = 0; i < paths.length; i++) {
                        // The match is case-sensitive, so "/storage/usbotg" is skipped but
                        // "/mnt/USB1" is kept.
                        if (!(paths[i].contains("usb") || paths[i].contains("Usb"))) {
                            storageVolumePaths.add(paths[i]);
                            Log.d(UTILS_TAG, "getStorageVolumes: " + paths[i]);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Callers get the shared cached instance, so changing it changes what every later
            // caller sees.
            return storageVolumePaths;
        }
    }

    /**
     * whether the folder contains .nomedia file
     *
     * @return true if contains and false if not.
     */
    public static boolean containsNoMediaFile(String folderPath) {
        // A null folderPath becomes "null/.nomedia" through string concatenation.
        File noMedia = new File(folderPath + "/.nomedia");
        boolean exitSuccess = false;
        if (noMedia.exists() && noMedia.isFile()) {
            exitSuccess = true;
            Log.d(UTILS_TAG, folderPath + " contains nomedia");
        }
        return exitSuccess;
    }

    /**
     * whether this folder or one of its parents contains a .nomedia file
     */
    public static boolean isHiddenByNoMedia(File folder, Context context) {
        boolean hidden = false;
        // The .nomedia in root must be ignored
        if (!FastScannerUtils.getStorageVolumes(context).contains(folder.getAbsolutePath())) {
            File f = new File(folder.getAbsoluteFile() + File.separator + ".nomedia");
            if (f.exists() && f.isFile()) {
                hidden = true;
                Log.d(UTILS_TAG, "Notice:" + f.getAbsolutePath() + " exists!");
            } else {
                // Example with root /storage/emulated/0 and folder /storage/emulated/0/Movies/a:
                // it checks a, then Movies, then stops at the root; a folder under no root is
                // followed up to "/", whose parent is null.
                File parentFile = folder.getParentFile();
                if (parentFile != null && parentFile.isDirectory()) {
                    hidden = isHiddenByNoMedia(parentFile, context);
                }
            }
        }
        return hidden;
    }

    /**
     * Example with root /storage/emulated/0: "/storage/emulated/0/Movies/A.mp4" becomes
     * "/storage/emulated/0/movies/a.mp4". The plain startsWith test means the first root in list
     * order wins. Lowercasing follows the default locale, and the result is null when no root
     * matches.
     */
    public static String normalizeVolumePath(String path) {
        if (path == null) {
            return null;
        }
        List<String> storageVolumeList = FastScannerUtils
                .getStorageVolumes(QQVRBrowserApp.getInstance());
        if (storageVolumeList != null && !storageVolumeList.isEmpty()) {
            for (int i = 0; i < storageVolumeList.size(); i++) {
                String key = storageVolumeList.get(i);
                if (path.startsWith(key)) {
                    String subfix = path.substring(key.length());
                    StringBuilder builder = new StringBuilder();
                    builder.append(key).append(subfix.toLowerCase(Locale.getDefault()));
                    return builder.toString();
                }
            }
        }
        return null;
    }
}
