/*
 * Carries one page of audio results: the LocalAudio entries, the page index and page size that
 * describe the page, and a total count. Each field has a plain getter and setter.
 */
package com.tencent.qvrplay.local.app.model;

import java.util.List;

public class AudioRsp {

    List<LocalAudio> audios;
    int pageIndex;
    int pageSize;
    /**
     * Set independently of the list, so it need not equal audios.size().
     */
    int totalCount;

    public List<LocalAudio> getAudios() {
        return audios;
    }

    public void setAudios(List<LocalAudio> audios) {
        this.audios = audios;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
