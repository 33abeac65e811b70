/*
 * Orders downloads by state first and, among equal states, by modification time with the newest
 * first.
 */
package com.tencent.qvrplay.downloader;

import com.tencent.qvrplay.model.bean.VideoDownloadInfo;

import java.util.Comparator;

final class StateAndModifyComparator implements Comparator<VideoDownloadInfo> {

    // Compare by state and modifyTime of both.
    public int compareByStateAndModify(VideoDownloadInfo sdi1,
                                       VideoDownloadInfo sdi2) {
        int compare = sdi1.getState().compareTo(sdi2.getState());
        Long modifyTime1 = sdi1.getDateModified();
        Long modifyTime2 = sdi2.getDateModified();
        // The arguments are reversed so later times sort earlier: times 200 and 100 put the 200
        // item first. Both dates are read even when states differ, so a null date throws a
        // NullPointerException either way.
        int compareByTime = modifyTime2.compareTo(modifyTime1);
        return compare != 0 ? compare : compareByTime;
    }

    @Override
    public int compare(VideoDownloadInfo sdi1, VideoDownloadInfo sdi2) {
        return compareByStateAndModify(sdi1, sdi2);
    }
}
