/*
 * Gives read and update access to a panoramic video's clarity levels, and lets a listener register
 * for clarity data.
 */
package com.tencent.mtt.video.internal.vr.interfaces;

import com.tencent.mtt.video.thrd.export.IVideoClarityDataListener;

/**
 * 全景视频的清晰度数据仓库
 */

public interface IVideoClarityRepository {
    int getCurrentHDClarity();
    int getHDClarityCount();
    String getClarityDescription(int clarity);
    void updateCurrentClarity(int clarity);
    void registDataListener(IVideoClarityDataListener listener);
}
