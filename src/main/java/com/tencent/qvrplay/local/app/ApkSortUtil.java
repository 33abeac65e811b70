/*
 * Sorts lists of SimpleAppModel and LocalApkInfo in place using a set of static comparators, one
 * per ordering: start time, end time, size, launch day, last launch, last modified, version code,
 * install flag and sort key. Each public sort method passes its list to Collections.sort with one
 * comparator and returns that same list. Null or empty lists are returned untouched. Most
 * comparators put the larger value first and treat a null element as equal to everything. The
 * LocalApkInfo sorts, except the one by name, catch and print any exception from sorting and still
 * return the list.
 */
package com.tencent.qvrplay.local.app;

import com.tencent.downloadsdk.utils.TimeUtil;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.local.app.model.LocalApkInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ApkSortUtil {

    /**
     * Orders by startTime, newest first. Ties are broken by the first character of signature,
     * higher character first. Null elements compare equal to everything.
     */
    private static Comparator<SimpleAppModel> appModelStartTimeComparator = new Comparator<SimpleAppModel>() {
        public int compare(SimpleAppModel appModel1, SimpleAppModel appmodel2) {
            return compareByStartTimeThenSignature(appModel1, appmodel2);
        }

        // When start times tie, both signatures must be non-null and non-empty, because the first
        // character of each is read. A null argument skips all of this and returns 0.
        public int compareByStartTimeThenSignature(SimpleAppModel appModel1, SimpleAppModel appmodel2) {
            int ret = 0;
            if (appModel1 != null && appmodel2 != null) {
                // Example: startTime 200 vs 100 gives a negative result, so the model started at
                // 200 comes first.
                ret = Long.signum(appmodel2.startTime - appModel1.startTime);
                if (ret == 0) {
                    char appModel1Signature = appModel1.signature.charAt(0);
                    char appModel2Signature = appmodel2.signature.charAt(0);
                    // Example: first characters 'a' (97) for model 1 and 'c' (99) for model 2 give
                    // 99 - 97 = 2, so the 'c' model sorts first.
                    ret = appModel2Signature - appModel1Signature;
                }
            }
            return ret;
        }
    };

    /**
     * Collections.sort is stable, so models with equal start time and equal first signature
     * character keep their input order.
     */
    public static List<SimpleAppModel> sortAppModelsByStartTime(List<SimpleAppModel> list) {
        if (list != null && list.size() != 0) {
            Collections.sort(list, appModelStartTimeComparator);
        }

        return list;
    }

    /**
     * Orders larger occupySize first, and equal sizes go to the launch-time tie-break below. Two
     * never-launched entries of equal size fall through to return 0.
     */
    private static Comparator<LocalApkInfo> apkSizeComparator = new Comparator<LocalApkInfo>() {
        @Override
        public int compare(LocalApkInfo lhs, LocalApkInfo rhs) {
            return compareBySize(lhs, rhs);
        }

        public int compareBySize(LocalApkInfo lhs, LocalApkInfo rhs) {
            if (lhs == null || rhs == null) {
                return 0;
            }
            // compare must return an int, so the long difference is reduced to 1, -1 or 0 instead
            // of being returned. Example: sizes 400 and 900 give 500 for (400, 900), which returns
            // 1, so the 400 entry sorts after.
            long sizeDiff = rhs.occupySize - lhs.occupySize;
            if (sizeDiff == 0) {
                // 大小相同时按上次启动时间排序，未启动过的排在后面
                if (lhs.lastLaunchTime > 0 && rhs.lastLaunchTime > 0) {
                    // Among launched entries of equal size, the earlier launch comes first. Launch
                    // times 500 and 300 give 200, so the 500 entry returns 1 and sorts after the
                    // 300 one.
                    sizeDiff = lhs.lastLaunchTime - rhs.lastLaunchTime;
                    if (sizeDiff > 0) {
                        return 1;
                    } else if (sizeDiff == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else if (lhs.lastLaunchTime > 0 && rhs.lastLaunchTime <= 0) {
                    return -1;
                } else if (lhs.lastLaunchTime <= 0 && rhs.lastLaunchTime > 0) {
                    return 1;
                }
            } else if (sizeDiff > 0) {
                return 1;
            } else if (sizeDiff == 0) {
                return 0;
            } else {
                return -1;
            }
            return 0;
        }
    };

    public static List<LocalApkInfo> sortApkInfosBySize(List<LocalApkInfo> localApkInfos) {
        if (localApkInfos != null && localApkInfos.size() != 0) {
            try {
                Collections.sort(localApkInfos, apkSizeComparator);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return localApkInfos;
    }

    /**
     * Orders the most recent endTime first, with null elements comparing as 0. Example: end times
     * 100 and 250 give 150 for (100, 250), so the 250 model comes first.
     */
    private static Comparator<SimpleAppModel> appEndTimeComparator = new Comparator<SimpleAppModel>() {
        @Override
        public int compare(SimpleAppModel lhs, SimpleAppModel rhs) {
            return compareByEndTime(lhs, rhs);
        }

        public int compareByEndTime(SimpleAppModel lhs, SimpleAppModel rhs) {
            if (lhs == null || rhs == null) {
                return 0;
            }
            long endTimeDiff = rhs.endTime - lhs.endTime;
            if (endTimeDiff > 0) {
                return 1;
            } else if (endTimeDiff == 0) {
                return 0;
            } else {
                return -1;
            }
        }
    };

    public static List<SimpleAppModel> sortAppModelsByEndTime(List<SimpleAppModel> list) {
        if (list != null && list.size() != 0) {
            Collections.sort(list, appEndTimeComparator);
        }

        return list;
    }

    /**
     * Puts launched entries (lastLaunchTime above 0) before never-launched ones. Launched entries
     * are ordered by TimeUtil.getDayIndex of their launch time, larger index first. On the same
     * day index, the larger occupySize comes first.
     */
    private static Comparator<LocalApkInfo> apkDateComparator = new Comparator<LocalApkInfo>() {
        @Override
        public int compare(LocalApkInfo lhs, LocalApkInfo rhs) {
            return compareByDate(lhs, rhs);
        }

        public int compareByDate(LocalApkInfo lhs, LocalApkInfo rhs) {
            if (lhs == null || rhs == null) {
                return 0;
            }
            if (lhs.lastLaunchTime > 0 && rhs.lastLaunchTime > 0) {
                int leftDay = TimeUtil.getDayIndex(lhs.lastLaunchTime);
                int rightDay = TimeUtil.getDayIndex(rhs.lastLaunchTime);
                if (leftDay == rightDay) {
                    long sizeDiff = rhs.occupySize - lhs.occupySize;
                    if (sizeDiff > 0) {
                        return 1;
                    } else if (sizeDiff == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    // Day indexes 12 for lhs and 15 for rhs give 3, so lhs sorts after rhs.
                    return rightDay - leftDay;
                }
            } else if (lhs.lastLaunchTime > 0 && rhs.lastLaunchTime <= 0) {
                return -1;
            } else if (lhs.lastLaunchTime > 0 || rhs.lastLaunchTime <= 0) {
                long sizeDiff = rhs.occupySize - lhs.occupySize;
                if (sizeDiff > 0) {
                    return 1;
                } else if (sizeDiff == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
            // The remaining case is lhs never launched and rhs launched, so lhs goes after.
            return 1;

        }
    };

    public static List<LocalApkInfo> sortApkInfosByDate(List<LocalApkInfo> localApkInfos) {
        if (localApkInfos != null && localApkInfos.size() != 0) {
            try {
                Collections.sort(localApkInfos, apkDateComparator);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return localApkInfos;
    }

    /**
     * Orders larger installSize first, with null elements comparing as 0.
     */
    private static Comparator<SimpleAppModel> appInstallSizeComparator = new Comparator<SimpleAppModel>() {
        @Override
        public int compare(SimpleAppModel lhs, SimpleAppModel rhs) {
            return compareByInstallSize(lhs, rhs);
        }

        public int compareByInstallSize(SimpleAppModel lhs, SimpleAppModel rhs) {
            if (lhs == null || rhs == null) {
                return 0;
            }
            long installDiff = rhs.installSize - lhs.installSize;
            if (installDiff > 0) {
                return 1;
            } else if (installDiff == 0) {
                return 0;
            } else {
                return -1;
            }

        }
    };

    /**
     * Orders the most recent lastLaunchTime first, so entries with a time of 0 or below end up
     * after every positive time.
     */
    private static Comparator<LocalApkInfo> apkLastLaunchComparator = new Comparator<LocalApkInfo>() {
        @Override
        public int compare(LocalApkInfo apkInfo1, LocalApkInfo apkInfo2) {
            return compareByLastLaunchTime(apkInfo1, apkInfo2);
        }

        public int compareByLastLaunchTime(LocalApkInfo apkInfo1, LocalApkInfo apkInfo2) {
            if (apkInfo1 == null || apkInfo2 == null) {
                return 0;
            }
            long useDiff = apkInfo2.lastLaunchTime - apkInfo1.lastLaunchTime;
            if (useDiff > 0) {
                return 1;
            }

            if (useDiff != 0) {
                return -1;
            }
            return 0;
        }
    };

    public static List<LocalApkInfo> sortApkInfosByLastLaunchTime(List<LocalApkInfo> localApkInfos) {
        if (localApkInfos != null && localApkInfos.size() != 0) {
            try {
                Collections.sort(localApkInfos, apkLastLaunchComparator);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return localApkInfos;
    }

    /**
     * Orders the newest lastModified first, e.g. 2000 before 1000, with the long difference
     * reduced to 1, -1 or 0.
     */
    private static Comparator<LocalApkInfo> apkLastModifiedComparator = new Comparator<LocalApkInfo>() {
        @Override
        public int compare(LocalApkInfo apkInfo1, LocalApkInfo apkInfo2) {
            return compareByLastModified(apkInfo1, apkInfo2);
        }

        public int compareByLastModified(LocalApkInfo apkInfo1, LocalApkInfo apkInfo2) {
            if (apkInfo1 == null || apkInfo2 == null) {
                return 0;
            }
            long modifyDiff = apkInfo2.lastModified - apkInfo1.lastModified;
            if (modifyDiff > 0) {
                return 1;
            }

            if (modifyDiff != 0) {
                return -1;
            }
            return 0;
        }
    };

    public static List<LocalApkInfo> sortApkInfosByLastModified(List<LocalApkInfo> localApkInfos) {
        if (localApkInfos != null && localApkInfos.size() != 0) {
            try {
                Collections.sort(localApkInfos, apkLastModifiedComparator);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return localApkInfos;
    }

    /**
     * Orders the highest versionCode first by comparing the fields directly, so no subtraction is
     * involved.
     */
    private static Comparator<LocalApkInfo> apkVersionCodeComparator = new Comparator<LocalApkInfo>() {
        @Override
        public int compare(LocalApkInfo lhs, LocalApkInfo rhs) {
            return compareByVersionCode(lhs, rhs);
        }

        public int compareByVersionCode(LocalApkInfo lhs, LocalApkInfo rhs) {
            if (lhs == null || rhs == null) {
                return 0;
            }
            if (rhs.versionCode > lhs.versionCode) {
                return 1;
            }

            if (rhs.versionCode != lhs.versionCode) {
                return -1;
            }
            return 0;
        }
    };

    public static List<LocalApkInfo> sortApkInfosByVersionCode(List<LocalApkInfo> localApkInfos) {
        if (localApkInfos != null && localApkInfos.size() != 0) {
            try {
                Collections.sort(localApkInfos, apkVersionCodeComparator);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return localApkInfos;
    }

    /**
     * Ranks by install alone: two entries with the same install value compare as 0, whatever else
     * differs.
     */
    private static Comparator<LocalApkInfo> apkFlagComparator = new Comparator<LocalApkInfo>() {
        @Override
        public int compare(LocalApkInfo lhs, LocalApkInfo rhs) {
            return compareByInstallFlag(lhs, rhs);
        }

        public int compareByInstallFlag(LocalApkInfo lhs, LocalApkInfo rhs) {
            if (lhs == null || rhs == null) {
                return 0;
            }
            if (!rhs.install) { // 未安装的排在已安装的前面
                if (lhs.install) {
                    return 1;
                }
                return 0;
            } else if (!lhs.install) {
                return -1;
            }
            return 0;
        }
    };

    /**
     * Compares sortKey strings character by character by char code, so the order is case-sensitive
     * and follows UTF-16 values, not locale rules. A null element or a null sortKey on either side
     * compares as 0.
     */
    private static Comparator<LocalApkInfo> apkNameComparator = new Comparator<LocalApkInfo>() {
        @Override
        public int compare(LocalApkInfo lhs, LocalApkInfo rhs) {
            return compareBySortKey(lhs, rhs);
        }

        public int compareBySortKey(LocalApkInfo lhs, LocalApkInfo rhs) {
            if (lhs == null || lhs.sortKey == null) {
                return 0;
            }

            if (rhs == null || rhs.sortKey == null) {
                return 0;
            }

            int i;
            for (i = 0; i < lhs.sortKey.length() && i < rhs.sortKey.length(); i++) {
                char lestChar = lhs.sortKey.charAt(i);
                char rhsChar = rhs.sortKey.charAt(i);
                if (lestChar != rhsChar) {
                    return lestChar - rhsChar;
                }
            }

            // All compared characters matched. Equal lengths mean equal keys; otherwise the
            // shorter key is a prefix and sorts first, e.g. "ab" before "abc".
            if (i == lhs.sortKey.length() && i == rhs.sortKey.length()) {
                return 0;
            }

            if (i == lhs.sortKey.length()) {
                return -1;
            } else if (i == rhs.sortKey.length()) {
                return 1;
            }

            return 0;
        }
    };

    /**
     * Unlike the other LocalApkInfo sorts, exceptions from sorting are not caught here and reach
     * the caller.
     */
    public static List<LocalApkInfo> sortApkInfosByName(List<LocalApkInfo> localApkInfos) {
        if (localApkInfos != null && localApkInfos.size() > 0) {
            Collections.sort(localApkInfos, apkNameComparator);
        }
        return localApkInfos;
    }
}
