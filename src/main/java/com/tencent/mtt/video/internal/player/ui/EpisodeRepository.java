/*
 * Exposes previous and next episode navigation for the player, backed by an episode data source
 * that the player may or may not supply. initEpisodes must run first to pick up that source and
 * create its switcher. Until a source exists, the navigation calls do nothing, and hasPre and
 * hasNext report false.
 */
package com.tencent.mtt.video.internal.player.ui;

import com.tencent.mtt.video.internal.player.PlayerUtils;
import com.tencent.mtt.video.internal.vr.interfaces.IVideoEpisodeRepository;
import com.tencent.mtt.video.thrd.export.IVideoEpisodeDataSource;

public class EpisodeRepository implements IVideoEpisodeRepository {
    private EpisodeSwitchHandler episodeHelper = null;
    private PlayerUtils player;
    private IVideoEpisodeDataSource episodeSource = null;

    public EpisodeRepository(PlayerUtils player) {
        this.player = player;
    }

    public IVideoEpisodeRepository getSelf() {
        return this;
    }

    public void initEpisodes() {
        ensureEpisodeSource();
    }

    /**
     * Only a player-supplied source creates the helper, and the lookup is retried on each call
     * while none has been found.
     */
    private void ensureEpisodeSource() {
        if (this.episodeSource == null) {
            IVideoEpisodeDataSource source = this.player.getEpisodeDataSource();
            if (source != null) {
                this.episodeSource = source;
                this.episodeHelper = new DataSourceEpisodeSwitcher(this.episodeSource, this.player);
            }
        }
    }

    public void switchPre() {
        if (this.episodeHelper != null) {
            this.episodeHelper.switchPre();
        }
    }

    public void switchNext() {
        if (this.episodeHelper != null) {
            this.episodeHelper.switchNext();
        }
    }

    public boolean hasPre() {
        if (this.episodeHelper != null) {
            return this.episodeHelper.hasPre();
        }
        return false;
    }

    public boolean hasNext() {
        if (this.episodeHelper != null) {
            return this.episodeHelper.hasNext();
        }
        return false;
    }
}
