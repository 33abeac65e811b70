/*
 * Carries out a clarity change for the built-in data source by replaying the current episode. A
 * level within the clarity count saved for the page is persisted per video and replayed with a
 * switchHD flag. A higher level is played as a new episode whose web URL comes from the
 * repository's helper URL, and that path also logs a statistics event.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.os.Bundle;

import com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.player.PlayerUtils;
import com.tencent.tbs.common.stat.TBSStatManager;

public class ClaritySwitcher implements ClaritySwitchHandler {
    private PlayerUtils player;
    ClarityRepository repository;

    public ClaritySwitcher(ClarityRepository repository, PlayerUtils player) {
        this.repository = repository;
        this.player = player;
    }

    @Override
    public void switchClarity(int clarity) {
        H5VideoEpisodeInfo episodeInfo = this.player.getEpisodeInfo();
        // Without episode info there is nothing to replay, so the request is dropped.
        if (episodeInfo != null) {
            // With a saved count of 2, levels 0 and 1 take this branch; level 2 falls through to
            // the helper-URL episode below.
            if (clarity <= this.repository.getClarityCount() - 1) {
                VideoManager.getInstance().getH5VideoDataManager().saveVideoClarity(episodeInfo.mVideoId, clarity);
                // A fresh Bundle replaces any previous extra data, so only the switchHD flag
                // reaches playEpisode.
                episodeInfo.mExtraData = new Bundle();
                episodeInfo.mExtraData.putBoolean("switchHD", true);
                this.player.playEpisode(episodeInfo, false);
                return;
            }
            H5VideoEpisodeInfo switchInfo = new H5VideoEpisodeInfo();
            switchInfo.mVideoId = episodeInfo.mVideoId;
            switchInfo.mSubId = episodeInfo.mSubId;
            switchInfo.mTitle = episodeInfo.mTitle;
            switchInfo.mWebUrl = this.repository.getClarityUrl();
            switchInfo.mClarity = clarity;
            // Copies only the identity and title of the current episode and adds the requested
            // level, so the other fields of the new episode keep the defaults that
            // H5VideoEpisodeInfo gives them.
            switchInfo.mDramaType = 2;
            this.player.playEpisode(switchInfo, false);
            TBSStatManager.getInstance().userBehaviorStatistics("ADHP14");
        }
    }
}
