/*
 * Supplies the player's built-in clarity data by combining a ClarityHelper with clarity counts
 * cached per page URL. requestClarity sniffs the page once per URL. The callback stores the
 * returned count, hands it to the helper and notifies the registered listeners. Later requests for
 * a cached URL notify the listeners at once without sniffing again. Count and source queries mix
 * the helper's count with the cached one.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.common.sniffer.SniffObserver;
import com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo;
import com.tencent.mtt.video.browser.export.db.VideoDbUtils;
import com.tencent.mtt.video.browser.export.player.ui.IVideoExtraAbilityControllerHolder;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.player.PlayerUtils;
import com.tencent.mtt.video.thrd.export.IVideoClarityDataListener;
import com.tencent.mtt.video.thrd.export.IVideoClarityDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VideoClarityDataSource implements IVideoClarityDataSource {
    private PlayerUtils player;
    private ClarityHelper clarityHelper;
    /**
     * Keys are page web URLs and values are clarity counts. The map is created on the first save,
     * the first count stored for a URL is kept, and resetClarity empties it.
     */
    HashMap<String, Integer> clarityByUrl = null;
    ArrayList<IVideoClarityDataListener> clarityListeners = new ArrayList();

    /**
     * Takes the larger of the helper's count and the saved count, capped at 4; for example, a
     * helper count of 6 and a saved count of 2 give 4, and 0 and 1 give 1.
     */
    public int getVideoClarityCount() {
        int count = 1;
        int helperCount = this.clarityHelper.getClarityCount();
        int savedCount = getSavedClarity();
        if (helperCount <= savedCount) {
            count = savedCount;
        } else {
            count = helperCount;
        }
        return Math.min(count, 4);
    }

    /**
     * Defaults to 1 when nothing is cached for the player's current web URL.
     */
    public int getSavedClarity() {
        if (this.clarityByUrl != null) {
            Integer saved = this.clarityByUrl.get(this.player.getWebUrl());
            if (saved != null) {
                return saved.intValue();
            }
        }
        return 1;
    }

    public int getVideoClarityType(String url) {
        return 0;
    }

    public String getVideoUrlByClarityType(int type) {
        return null;
    }

    public String getClarityDescription(int clarity) {
        return null;
    }

    /**
     * True only when the helper reports more levels than the count saved for this page.
     */
    public boolean hasMoreClarity() {
        if (getSavedClarity() < this.clarityHelper.getClarityCount()) {
            return true;
        }
        return false;
    }

    public void setExtraAbilityHolder(IVideoExtraAbilityControllerHolder holder) {
        this.clarityHelper.setExtraAbilityHolder(holder);
    }

    public void resetClarity() {
        this.clarityHelper.reset();
        if (this.clarityByUrl != null) {
            this.clarityByUrl.clear();
        }
    }

    public void setClarityIndex(int index) {
        this.clarityHelper.setClarityNum(index);
    }

    public void releaseHelper() {
        this.clarityHelper.release();
    }

    /**
     * Levels below the helper count minus the saved count use the helper's source. For example,
     * with a helper count of 3 and a saved count of 1, levels 0 and 1 use the helper, while level
     * 2 looks up the source from the episode's drama id, or gets -1 without episode info.
     */
    public int getClaritySrc(int clarity) {
        int src = -1;
        int helperOnlyCount = this.clarityHelper.getClarityCount() - getSavedClarity();
        if (clarity < helperOnlyCount) {
            return this.clarityHelper.getSrc();
        }
        H5VideoEpisodeInfo episodeInfo = this.player.getEpisodeInfo();
        if (episodeInfo != null) {
            src = VideoDbUtils.getSrcFromDramaId(episodeInfo.mDramaId);
        }
        return src;
    }

    public String getHelperName() {
        return this.clarityHelper.getClarityUrl();
    }

    public VideoClarityDataSource(PlayerUtils player) {
        this.player = player;
        this.clarityHelper = new ClarityHelper(this.player, this);
    }

    public void requestClarity() {
        requestClarityInternal();
    }

    /**
     * Acts only for videos whose mFromWhere is 1. The cache is checked with the info's mWebUrl,
     * while the sniff uses the player's current web URL, and an empty URL sends no request.
     */
    void requestClarityInternal() {
        H5VideoInfo videoInfo = this.player.getH5VideoInfo();
        if (videoInfo != null && videoInfo.mFromWhere == 1) {
            if (this.clarityByUrl == null || !this.clarityByUrl.containsKey(videoInfo.mWebUrl)) {
                if (!TextUtils.isEmpty(this.player.getWebUrl())) {
                    VideoManager.getInstance().getVideoHost().sniffVideo(this.player.getWebUrl(), 0, new SniffCallback());
                }
            } else {
                // An already cached URL skips sniffing and reports the data as loaded straight
                // away.
                notifyClarityListeners();
            }
        }
    }

    public void saveClarityForUrl(int count, String url) {
        if (this.clarityByUrl == null) {
            this.clarityByUrl = new HashMap();
        }
        // A count already stored for a URL is never overwritten here; only resetClarity clears it.
        if (!this.clarityByUrl.containsKey(url)) {
            this.clarityByUrl.put(url, Integer.valueOf(count));
        }
    }

    public void onDataUpdated() {
        notifyClarityListeners();
    }

    public void notifyClarityListeners() {
        Iterator iterator = this.clarityListeners.iterator();
        while (iterator.hasNext()) {
            ((IVideoClarityDataListener) iterator.next()).onClarityDataLoaded();
        }
    }

    /**
     * Null and duplicate listeners are ignored, so a listener registered again by the repository
     * is notified once.
     */
    public void registDataListener(IVideoClarityDataListener listener) {
        if (listener != null) {
            if (!this.clarityListeners.contains(listener)) {
                this.clarityListeners.add(listener);
            }
        }
    }

    class SniffCallback implements SniffObserver {
        /**
         * The helper always receives clarityNum, but the count is saved and listeners are notified
         * only when the reply matches the page still being played and the entry at curIndex is a
         * non-empty URL, which stops a late reply from updating a page the player has left.
         */
        public void onSniffCompleted(List<String> list, Bundle bundle) {
            int curIndex = bundle.getInt("curIndex");
            String reqWebUrl = bundle.getString("reqWebUrl");
            int clarityNum = bundle.getInt("clarityNum");
            // curIndex outside the list, or a null list, yields null and so skips the save below.
            String videoUrl = list != null && curIndex >= 0 && curIndex < list.size() ? list.get(curIndex) : null;
            VideoClarityDataSource.this.setClarityIndex(clarityNum);
            H5VideoInfo videoInfo = VideoClarityDataSource.this.player.getH5VideoInfo();
            if (videoInfo != null && TextUtils.equals(reqWebUrl, videoInfo.mWebUrl) && !TextUtils.isEmpty(videoUrl)) {
                VideoClarityDataSource.this.saveClarityForUrl(clarityNum, reqWebUrl);
                VideoClarityDataSource.this.notifyClarityListeners();
            }
        }
    }
}
