/*
 * Turns file-system add and delete events into LocalVideo lists for the cache-changed listener,
 * tagging each video with channel 2. addFiles skips missing, directory and dot-prefixed files and
 * reports the kept videos with their shared item type. removeFiles converts every given file,
 * whether it exists or not, and reports the videos as removed. Both go through collectVideos,
 * which prefers a download-table record over the bare file.
 */
package com.tencent.qvrplay.component.fastscanner.cache;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.bean.LocalVideo;
import com.tencent.qvrplay.model.bean.VideoDownloadInfo;
import com.tencent.qvrplay.model.db.table.VideoDownloadTable;
import com.tencent.qvrplay.utils.FileHelper;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class FileOperationLoader extends BaseDataLoader {

    private static final String TAG = "FileOperationLoader";

    public FileOperationLoader(ICacheChangedListener listener) {
        super(listener);
        // Channel 2 sits above CHANNEL_FILE (0) and CHANNEL_MEDIA_STORE (1) in the numeric order
        // that ClassifyCacheData.addVideo compares.
        loadType = 2; // file operation channel
    }

    public void addFiles(List<File> files) {
        if (files == null || files.isEmpty()) {
            QLog.warn(TAG, "FilesAdded list null");
            return;
        }
        QLog.debug(TAG, "FilesAdded  list size = " + files.size());
        List<LocalVideo> videos = new LinkedList<LocalVideo>();
        int itemtyp = collectVideos(files, videos, false);
        for (LocalVideo temp : videos) {
            QLog.debug(TAG, "fsolist added " + temp.getPath() + " cid "
                    + temp.getChannelID());
        }
        if (listener != null) {
            listener.onVideosUpdated(videos, itemtyp, loadType);
        }
    }

    public void removeFiles(List<File> files) {
        if (files == null || files.isEmpty()) {
            QLog.warn(TAG, "FilesDeleted list null");
            return;
        }
        QLog.debug(TAG, "Filesdel list size = " + files.size());
        List<LocalVideo> videos = new LinkedList<LocalVideo>();
        // The existence filter is off for removals because deleted files no longer exist on disk;
        // the returned item type is not needed here and is discarded.
        collectVideos(files, videos, true);
        QLog.error(TAG, "ondele pathlist " + videos);
        if (listener != null) {
            listener.onVideosRemoved(videos, loadType);
        }
    }

    private int collectVideos(List<File> files, List<LocalVideo> videos,
            boolean removed) {
        LocalVideo video;
        int itemType = -1;
        if (files == null || files.isEmpty() || videos == null) {
            QLog.warn(TAG, "Files list null");
            return itemType;
        }
        boolean isVideoTypeOK = true;

        for (File file : files) {
            if (!removed && (!file.exists() || file.isDirectory()
                    || file.getName().startsWith("."))) {
                continue;
            }
            // A download-table record for the absolute path takes priority, so downloaded files
            // carry their recorded metadata.
            VideoDownloadInfo info = new VideoDownloadTable().getByFilePath(file.getAbsolutePath());
            if(info != null){
                video = FileHelper.toLocalVideoFromDownload(info);
            }else{
                video = FileHelper.toLocalVideo(file);
            }
            // Only videos for which isClassfyFile is true are kept. The result is the common item
            // type of all kept videos, e.g. types 3 and 3 return 3, while 3 and 4 clear
            // isVideoTypeOK and return -1. When no video is kept, the result is also -1.
            if (video.isClassfyFile()) {
                if (isVideoTypeOK) { // 类型未出错
                    if ((itemType == -1) || (itemType == video.getItemType())) { // 空list或者类型相同
                        itemType = video.getItemType();
                    } else {
                        isVideoTypeOK = false;
                    }
                }
                video.setChannelId(loadType);
                videos.add(video);
            }
        }

        if (!isVideoTypeOK) {
            itemType = -1;
        }
        return itemType;
    }
}
