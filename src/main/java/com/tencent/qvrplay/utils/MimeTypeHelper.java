/*
 * Answers MIME-type and category questions about file extensions from a table loaded once from the
 * raw mime_types resource. loadMimeTypes parses each property, an extension mapped to a value of
 * the form CATEGORY|mime/type, into mimeTypeMap and then fills the four public audio and video
 * lists from it. The static initializer loads the table with the application instance, and each
 * lookup method loads it again only while the map is still null. Lookups lowercase the extension
 * before reading the map. The wildcard methods turn each * into the regex .* before matching.
 */
package com.tencent.qvrplay.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public final class MimeTypeHelper {

    private static final String TAG = "MimeTypeHelper";

    /**
     * Keyed by extension exactly as written in the resource, while lookups use the lowercased
     * extension, so only lowercase keys can be found.
     */
    private static Map<String, MimeTypeInfo> mimeTypeMap;

    public static List<String> audioExtensions;

    public static List<String> videoExtensions;

    public static List<String> audioMimeTypes;

    public static List<String> videoMimeTypes;

    static {
        loadMimeTypes(QQVRBrowserApp.getInstance());
    }

    private MimeTypeHelper() {
    }

    public final static boolean isSupportedMimeType(Context context, String mimeType) {
        if (mimeTypeMap == null) {
            loadMimeTypes(context);
        }
        if (mimeType != null) {
            for (MimeTypeInfo info : mimeTypeMap.values()) {
                if (info.mimeType.matches(wildcardToRegex(mimeType))) {
                    return true;
                }
            }
        }

        return false;
    }

    public final static String getMimeTypeFromPath(Context context, String path) {
        // An empty path or a directory path gives no extension and therefore a null MIME type.
        final String ext = !TextUtils.isEmpty(path) && !FileUtil.isDirectoryPath(path)
                ? FileUtil.getFileExtension(path) : null;
        return getMimeTypeByExtension(context, ext);
    }

    public final static String getMimeTypeByExtension(Context context, String ext) {
        String mimeType = null;
        if (ext != null) {
            if (mimeTypeMap == null) {
                loadMimeTypes(context);
            }
            // Lowercased with a fixed locale, so e.g. MP4 and mp4 find the same entry whatever the
            // device language.
            MimeTypeInfo mimeTypeInfo = mimeTypeMap.get(ext.toLowerCase(Locale.US));
            mimeType = mimeTypeInfo == null ? null : mimeTypeInfo.mimeType;
        }

        return mimeType;
    }

    public final static MimeTypeCategory getCategoryByExtension(Context context, String file) {
        MimeTypeCategory category = MimeTypeCategory.NONE;
        // The file argument is an extension, as the callers below pass it. Without a context and
        // with no table loaded, nothing is looked up and the result stays NONE.
        if (context != null || mimeTypeMap != null) {
            if (mimeTypeMap == null) {
                loadMimeTypes(context);
            }
            if (file != null) {
                MimeTypeInfo mimeTypeInfo = mimeTypeMap.get(file.toLowerCase(Locale.US));
                if (mimeTypeInfo != null) {
                    category = mimeTypeInfo.category;
                }
            }
        }

        return category;
    }

    public final static MimeTypeCategory getCategoryOfFile(Context context, File file) {
        MimeTypeCategory category = MimeTypeCategory.NONE;
        if (context != null || mimeTypeMap != null) {
            if (mimeTypeMap == null) {
                loadMimeTypes(context);
            }
            // Directories are always NONE; otherwise the category comes from the extension of the
            // name.
            if (!file.isDirectory()) {
                category = getCategoryByExtension(context, FileUtil.getFileExtension(file.getName()));
            }
        }

        return category;
    }

    public final static MimeTypeCategory getCategoryOfPath(Context context, String path) {
        MimeTypeCategory category = MimeTypeCategory.NONE;
        if (context != null || mimeTypeMap != null) {
            if (mimeTypeMap == null) {
                loadMimeTypes(context);
            }
            if (!FileUtil.isDirectoryPath(path)) {
                category = getCategoryByExtension(context, FileUtil.getFileExtension(path));
            }
        }

        return category;
    }

    public final static boolean matchesMimeType(Context context, String path, String mimeType) {
        String mime = getMimeTypeFromPath(context, path);
        if (mime == null) {
            return false;
        }
        return mime.matches(wildcardToRegex(mimeType));
    }

    public enum MimeTypeCategory {

        NONE,

        AUDIO,

        VIDEO
    }

    /**
     * One table row: a category and a MIME type. equals and hashCode both use both fields, so two
     * rows are equal only when both match.
     */
    private static class MimeTypeInfo {

        public MimeTypeCategory category;

        public String mimeType;

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((category == null) ? 0
                    : category.hashCode());
            result = prime * result
                    + ((mimeType == null) ? 0 : mimeType.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            if (getClass() != obj.getClass()) return false;
            MimeTypeInfo other = (MimeTypeInfo) obj;
            if (category != other.category) return false;
            if (mimeType == null) {
                if (other.mimeType != null) return false;
            } else if (!mimeType.equals(other.mimeType)) return false;
            return true;
        }

        @Override
        public String toString() {
            return "MimeTypeInfo [mCategory=" + category + ", mMimeType="
                    + mimeType + "]";
        }
    }

    public static final class KnownMimeTypeResolver {

        public static boolean isAudioFile(Context context, File file) {
            // compareTo on enum constants returning 0 is the same test as ==. Anything not in the
            // table, and any directory, counts as neither audio nor video.
            return getCategoryOfFile(context, file).compareTo(MimeTypeCategory.AUDIO) == 0;
        }

        public static boolean isVideoFile(Context context, File file) {
            return getCategoryOfFile(context, file).compareTo(MimeTypeCategory.VIDEO) == 0;
        }
    }

    /**
     * Rebuilds all four lists from scratch, and NONE rows go in none of them. Order follows
     * HashMap iteration. The MIME lists hold one entry per extension, so a type shared by several
     * extensions appears several times.
     */
    private static void buildCategoryLists() {
        if (mimeTypeMap != null) {
            audioExtensions = new ArrayList<>();
            videoExtensions = new ArrayList<>();
            audioMimeTypes = new ArrayList<>();
            videoMimeTypes = new ArrayList<>();
            for (Map.Entry<String, MimeTypeInfo> entry : mimeTypeMap.entrySet()) {
                switch (entry.getValue().category) {
                    case AUDIO:
                        audioExtensions.add(entry.getKey());
                        audioMimeTypes.add(entry.getValue().mimeType);
                        break;
                    case VIDEO:
                        videoExtensions.add(entry.getKey());
                        videoMimeTypes.add(entry.getValue().mimeType);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Synchronized and guarded by the null check, so concurrent first calls parse the resource
     * only once.
     */
    public static synchronized void loadMimeTypes(Context context) {
        if (mimeTypeMap == null) {
            try {
                Properties props = new Properties();
                InputStream is = context.getResources().openRawResource(
                        R.raw.mime_types);
                props.load(is);
                is.close();

                mimeTypeMap = new HashMap<String, MimeTypeInfo>(props.size());
                for (Enumeration<Object> keys = props.keys(); keys.hasMoreElements(); ) {
                    try {
                        String key = (String) keys.nextElement();
                        String value = props.getProperty(key);
                        // Splits on a literal |. After trimming, the part before it must name a
                        // category constant exactly, and the part after is the MIME type. A row
                        // with an unknown category or no | throws inside the inner try and only
                        // that row is skipped, leaving the others loaded.
                        String[] split = value.split("\\|");
                        MimeTypeInfo info = new MimeTypeInfo();
                        info.category = MimeTypeCategory.valueOf(split[0].trim());
                        info.mimeType = split[1].trim();
                        mimeTypeMap.put(key, info);
                    } catch (Exception ex) {
                    }
                }
                buildCategoryLists();
            } catch (Exception e) {
                QLog.error(TAG, "Fail to load mime types raw file." + e);
            }
        }
    }

    private static String wildcardToRegex(String wildcard) {
        return wildcard.replaceAll("\\*", ".\\*");
    }
}
