/*
 * Orders LocalVideo entries for lists and formats sizes, dates and names for display.
 * compareVideos is the comparator entry point: an optional directories-first pass, then a sortType
 * from 0 to 5 picks time, name or size in ascending or descending order, with ties broken by name.
 * formatFileSizeWithOptions picks KB, MB or GB and hands a value in thousandths of that unit to
 * formatScaledNumber, which keeps three significant digits. The remaining helpers split extensions
 * off file names and convert a File or a download record into a LocalVideo.
 */
package com.tencent.qvrplay.utils;

import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.model.bean.LocalVideo;
import com.tencent.qvrplay.model.bean.VideoDownloadInfo;

import java.io.File;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
* FSO 排序, 显示相关的工具类.
*/
public final class FileHelper {

    private static final String TAG = "FileHelper";

    private FileHelper() {}

    /**
     * sortType 0 and 1 sort by modified time oldest-first and newest-first, 2 and 3 by name
     * ascending and descending, 4 and 5 by size ascending and descending; any other value falls
     * back to LocalVideo's own compareTo.
     */
    public static int compareVideos(
            LocalVideo lhs, LocalVideo rhs, int sortType, boolean directoryFirst) {

        int c = 0;
        // A folder paired with a file is settled here before sortType is consulted, so with
        // directoryFirst even the descending orders keep folders on top.
        if (directoryFirst) {
            c = compareDirectoriesFirst(lhs, rhs);
            if (c != 0) {
                return c;
            }
        }

        switch (sortType) {
            case 0:
                c = compareByModifiedTime(lhs, rhs);
                break;
            case 1:
                c = compareByModifiedTimeDesc(lhs, rhs);
                break;
            case 2:
                c = compareByName(lhs, rhs);
                break;
            case 3:
                c = compareByNameDesc(lhs, rhs);
                break;
            case 4:
                c = compareBySize(lhs, rhs);
                break;
            case 5:
                c = compareBySizeDesc(lhs, rhs);
                break;
            default:
                c = lhs.compareTo(rhs);
                break;
        }

        return c;
    }

    /**
     * Without the directories-first pass, folders are placed only as far as the chosen comparison
     * itself does, as compareBySize does.
     */
    public static int compareVideosBySortType(LocalVideo lhs, LocalVideo rhs, int sortType) {
        return compareVideos(lhs, rhs, sortType, false);
    }
    // ￢1. 按照名称排序 -> 支持文件夹和文件, 英文在前, 中文在后, 中文按照拼音排序, 英文按照字母排序
    private static int compareByName(LocalVideo lhs, LocalVideo rhs) {
        // charAt(0) needs non-empty names; an empty name throws StringIndexOutOfBoundsException.
        boolean lhsIsZh = FileUtil.isChineseChar(lhs.getName().charAt(0));
        boolean rhsIsZh = FileUtil.isChineseChar(rhs.getName().charAt(0));
        // A name led by a non-Chinese character always precedes one led by a Chinese character;
        // two Chinese-led names go through a Chinese-locale Collator, and two others compare
        // ignoring case, so "apple" precedes "Banana".
        if (lhsIsZh || rhsIsZh) {
            if (!lhsIsZh && rhsIsZh) {
                return -1;
            } else if (lhsIsZh && !rhsIsZh) {
                return 1;
            } else {
                return Collator.getInstance(Locale.CHINA).compare(lhs.getName(), rhs.getName());
            }
        } else {
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    }

    /**
     * Negating the ascending result puts the Chinese-led group first.
     */
    private static int compareByNameDesc(LocalVideo lhs, LocalVideo rhs) {
        return (-1) * compareByName(lhs, rhs);
    }

    /**
     * Older first; equal timestamps fall back to ascending name order.
     */
    private static int compareByModifiedTime(LocalVideo lhs, LocalVideo rhs) {
        return (lhs.getLastModifiedTime() > rhs.getLastModifiedTime()) ? 1
                : (lhs.getLastModifiedTime() < rhs.getLastModifiedTime()) ? -1
                : compareByName(lhs, rhs);
    }

    // ￢2. 按照修改时间排序
    public static int compareByModifiedTimeDesc(LocalVideo lhs, LocalVideo rhs) {
        // Newer first, but ties still use ascending name order rather than its reverse.
        return (lhs.getLastModifiedTime() > rhs.getLastModifiedTime()) ? -1
                : (lhs.getLastModifiedTime() < rhs.getLastModifiedTime()) ? 1
                : compareByName(lhs, rhs);
    }

    // ￢3. 按照类型排序 -> 文件夹在前, 文件在后, 没扩展名在前, 扩展名相同则按照名称排序
    private static int compareByExtension(LocalVideo lhs, LocalVideo rhs) {
        int comparation = -1;
        boolean lhsIsDirectory = isDirectoryVideo(lhs);
        boolean rhsIsDirectory = isDirectoryVideo(rhs);

        if (lhsIsDirectory || rhsIsDirectory) {
            if (lhsIsDirectory && rhsIsDirectory) {
                comparation = compareByName(lhs, rhs);
            } else if (!lhsIsDirectory) {
                comparation = 1;
            }
        } else {
            String extension1 = getFileExtension(lhs);
            extension1 = (extension1 != null) ? extension1 : "";
            String extension2 = getFileExtension(rhs);
            extension2 = (extension2 != null) ? extension2 : "";
            boolean empty1 = TextUtils.isEmpty(extension1);
            boolean empty2 = TextUtils.isEmpty(extension2);
            if (empty1 || empty2) {
                if (empty1 && empty2) {
                    comparation = compareByName(lhs, rhs);
                } else if (!empty1) {
                    // lhs.extension > rhs.extension
                    comparation = 1;
                }
            } else {
                if (TextUtils.equals(extension1.toLowerCase(Locale.US), extension2.toLowerCase())) {
                    comparation = compareByName(lhs, rhs);
                } else {
                    comparation =
                            extension1.compareToIgnoreCase(extension2);
                }
            }
        }
        return comparation;
    }

    private static int compareByExtensionDesc(LocalVideo lhs, LocalVideo rhs) {
        return (-1) * compareByExtension(lhs, rhs);
    }
    // ￢4. 按照大小排序 -> 文件夹在前, 文件在后, 大小相同名称为准
    private static int compareBySize(LocalVideo lhs, LocalVideo rhs) {
        // comparation starts at -1, which is the result when only lhs is a directory, so folders
        // come before files. Two folders compare by name descending, two files by size, smaller
        // first, with equal sizes ordered by name. compareBySizeDesc negates all of this, putting
        // folders after files and their names in ascending order.
        int comparation = -1;
        boolean lhsIsDirectory = lhs.isDirectory();
        boolean rhsIsDirectory = rhs.isDirectory();

        if (lhsIsDirectory || rhsIsDirectory) {
            if (lhsIsDirectory && rhsIsDirectory) {
                comparation = compareByNameDesc(lhs, rhs);
            } else if (!lhsIsDirectory) {
                // lhs > rhs
                comparation = 1;
            }
        } else {
            long size1  = lhs.getFileSize();
            long size2 = rhs.getFileSize();
            if (size1 > size2) {
                comparation = 1;
            } else if (size1 < size2) {
                comparation = -1;
            } else {
                comparation = compareByName(lhs, rhs);
            }
        }

        return comparation;
    }

    private static int compareBySizeDesc(LocalVideo lhs, LocalVideo rhs) {
        return (-1) * compareBySize(lhs, rhs);
    }

    /**
     * Gives -1 when only lhs is a directory, 1 when only rhs is, and 0 when both or neither are; a
     * null entry counts as a file.
     */
    private static int compareDirectoriesFirst(LocalVideo lhs, LocalVideo rhs) {
        boolean isDirectory1 = isDirectoryVideo(lhs);
        boolean isDirectory2 = isDirectoryVideo(rhs);
        if ((isDirectory1 || isDirectory2) && (!isDirectory1 || !isDirectory2)) {
            return (isDirectory1) ? -1 : 1;
        }
        return 0;
    }

    /**
     * Formats a number to a string composed
     * by its first 3 digits and a dot.
     * @param number    Value to format.
     * @return String   Value formatted to be represented in a 4-long field.
     */
    private static String formatScaledNumber(int number) {
        // number is a value in thousandths of the unit. Each pass drops one digit and counts it in
        // power until rounding to hundredths stays below 1000; power then marks the digit after
        // which the dot goes. Traces: 1500 becomes 150 and prints 1.50; 12345 drops one digit,
        // becomes 123 and prints 12.3; 123456 drops two and prints 123 with no dot.
        StringBuffer resul = new StringBuffer();
        int power = 0;
        while (Math.round(number / 10.0f) >= 1000) {
            power++;
            number = number / 10;
        }

        number = Math.round(number / 10.0f);
        int divider = 100;
        for (int i = 0; i < 3; i++) {
            int digit = (number / divider) % 10;
            divider /= 10;
            resul.append(digit);
            if (i == power) {
                if (i != 2) {
                    //last character is always the suffix, you
                    // do not need the dot after it
                    resul.append(".");
                }
            }
        }
        return resul.toString();
    }

    public static String formatFileSize(long bytes) {
        return formatFileSizeWithOptions(bytes, true, false);
    }

    public static String formatFileSizeWithOptions(long bytes,
                                                   boolean numbersToTheFront,
                                                   boolean showAnyKbSize) {
        Resources res = QQVRBrowserApp.getInstance().getResources();
        // With numbersToTheFront a space separates number and unit; otherwise they are joined.
        String divider = numbersToTheFront ? " " : "";
        String resul = "";
        // qlog is the size in KB and stays in KB under 1000. log is that size in thousandths of a
        // KB, and a number is printed only above exactly 1000, that is, more than 1024 bytes; at
        // or below it, the text is a bare 1 KB when showAnyKbSize is set, else the
        // less-than-one-KB string.
        float qlog = bytes / 1024f;
        if (qlog < 1000f) {
            int log = Math.round(qlog * 1000f);
            if (log > 1000) {
                resul = formatScaledNumber(log) + divider +
                        res.getString(R.string.size_kilobytes);
            } else if (showAnyKbSize) {
                resul = "1" + divider + res.getString(R.string.size_kilobytes);
            } else {
                resul = res.getString(R.string.less_than_one_kb);
            }
        } else {
            // Each further division by 1024 moves up a unit: under 1000 MB prints MB, anything
            // larger prints GB. 1,572,864 bytes is 1536 KB, so 1.5 MB, log 1500, printed 1.50 MB.
            qlog = qlog / 1024f;
            if (qlog < 1000f) {
                int log = Math.round(qlog * 1000f);
                resul = formatScaledNumber(log) + divider +
                        res.getString(R.string.size_megabytes);
            } else {
                qlog = qlog / 1024f;
                int log = Math.round(qlog * 1000f);
                resul = formatScaledNumber(log) + divider +
                        res.getString(R.string.size_gigabytes);
            }
        }
        return resul;
    }

    /**
     * Rounds to whole KB and prints it with comma groups of three. Below 512 bytes the rounding
     * gives 0 KB, so the raw byte count is printed with the bytes unit instead. 2,048,000 bytes is
     * 2000 KB: the low group 0 is padded to 000 and 2 leads, giving 2,000 KB.
     */
    public static String formatSizeWithSeparators(long bytes) {
        Resources res = QQVRBrowserApp.getInstance().getResources();
        String added = res.getString(R.string.size_kilobytes);
        long kilobytes = Math.round(bytes / 1024f);
        StringBuilder sb = new StringBuilder();
        if (kilobytes == 0) {
            sb.append(bytes).append(" ").append(res.getString(R.string.size_bytes));
            return sb.toString();
        }
        sb.append(" ").append(added);
        if (kilobytes < 1000) {
            sb.insert(0, kilobytes);
            return sb.toString();
        }
        long rest = kilobytes % 1000;
        if (rest < 10) {
            sb.insert(0, rest).insert(0, "00");
        } else if (rest < 100) {
            sb.insert(0, rest).insert(0, "0");
        }else {
            sb.insert(0, kilobytes % 1000);
        }
        kilobytes = kilobytes / 1000;
        // Each pass prepends a comma and the next zero-padded three-digit group; once fewer than
        // four digits remain, those lead without padding.
        while (kilobytes >= 1000) {
            rest = kilobytes % 1000;
            sb.insert(0, ",");
            if (rest < 10) {
                sb.insert(0, rest).insert(0, "00");
            } else if (rest < 100) {
                sb.insert(0, rest).insert(0, "0");
            }else {
                sb.insert(0, kilobytes % 1000);
            }
            kilobytes = kilobytes / 1000;
        }
        if (kilobytes > 0) {
            sb.insert(0, ",").insert(0, kilobytes);
        }
        return sb.toString();
    }

    /**
     * Today's dates show only 24-hour time; any other date uses the pattern from the
     * time_format_month_day resource, in the default locale.
     */
    public static String formatDate(Date date) {
        String formattedDate = "";
        if (date == null) {
            return formattedDate;
        }

        if (DateUtils.isToday(date.getTime())) {
            // Today, hh:mm format
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            return df.format(date);
        } else {
            // 5 Jan, 09/11(月/日) format
            SimpleDateFormat df = new SimpleDateFormat(
                    QQVRBrowserApp.getInstance().getResources().getString(R.string.time_format_month_day));
            return df.format(date);
        }
    }

    /**
     * Matches a non-empty name containing none of backslash, slash, colon, asterisk, question
     * mark, double quote, angle brackets or vertical bar.
     */
    public static final String ILLEGAL_NAME_PATTERN = "[^\\\\/:\\*\\?\\\"<>\\|]*[^\\\\/:\\*\\?\\\"<>\\|]$";


    public static String getNameWithoutExtension(LocalVideo file) {
        return stripExtension(file.getName());
    }

    /**
     * Cuts the extension and its dot: "clip.tar.gz" gives "clip", "a." gives "a", and ".hidden"
     * comes back unchanged; a null name returns null.
     */
    public static String stripExtension(String filename) {
        String extension = getExtensionOf(filename);
        return (extension != null) ? filename.substring(0, filename.length() - extension.length() - 1) : filename;
    }

    /**
     * 特殊拓展名列表.对于这种后缀名.整体作为后缀
     */
    private static final String[] COMPOUND_EXTENSIONS = {"tar.gz", "tar.bz2", "tar.lzma"};

    public static String getFileExtension(LocalVideo file){
        return (file == null) ? null: getExtensionOf(file.getName());
    }

    /**
     * Compound endings are checked before the last-dot rule, so "movie.tar.gz" gives "tar.gz"; the
     * check is case-sensitive, so "movie.TAR.GZ" gives "GZ". A trailing dot gives an empty string.
     */
    public static String getExtensionOf(String filename) {

        if (filename == null) {
            Log.i(TAG, "KO");
            return null;
        }

        int index = filename.lastIndexOf('.');
        // a dot in the first position is not considered as a separator
        if (index == -1 || index == 0) {
            return null;
        }

        for (String compoundEx: COMPOUND_EXTENSIONS) {
            if (filename.endsWith("." + compoundEx)) {
                return compoundEx;
            }
        }
        return filename.substring(index + 1);
    }

    public static boolean isDirectoryVideo(LocalVideo video) {
        return video != null ? video.isDirectory() : false;
    }

    /**
     * 将普通文件转为本地文件实体.包括文件所有路径和文件类型.
     * @param file
     * @return
     */
    public static LocalVideo toLocalVideo(File file) {
        // Any exception while building the entry, a null file included, is logged and becomes a
        // null result, so callers must check for null.
        LocalVideo video = null;
        try {
            video = new LocalVideo(file.getName(), file.getAbsolutePath(), file.isDirectory(), file.length());
        } catch (Exception e) {
            Log.e(TAG, "Exception retrieving the fso" + e);
        }

        return video;
    }

    /**
     * 从下载中转为本地文件实体.在下载进度与本地bean类间数据格式的统一
     * @param info 用于下载的bean类
     * @return
     */
    public static LocalVideo toLocalVideoFromDownload(VideoDownloadInfo info) {
        // A null record, or any exception while copying it, yields null.
        LocalVideo video = null;

        if (info == null) {
            return video;
        }

        try {
            // Download records always become files, never folders; the path is also stored as data
            // and the name as title.
            video = new LocalVideo(info.getVideoName(), info.getFilePath(), false, info.getFileSize());
            video.setData(info.getFilePath());
            video.setTitle(info.getVideoName());
            // The long literal 1000l makes the multiplication run in long arithmetic.
            video.setDuration(info.getVideoDuration() * 1000l);
            video.setMiniThumbData(info.getVideoIconUrl());
            video.setVideoType(info.getVideoType());
        } catch (Exception e) {
            Log.e(TAG, "Exception retrieving the fso" + e);
            video = null;
        }

        return video;
    }
}
