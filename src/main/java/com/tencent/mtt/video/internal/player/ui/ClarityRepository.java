/*
 * Presents one clarity (video quality) interface to the player over whichever clarity data source
 * is active, and also relays that source's load events to its own listeners. The source is chosen
 * lazily by requestClarity. A source supplied by the player is paired with
 * DataSourceClaritySwitcher; otherwise the built-in VideoClarityDataSource is paired with
 * ClaritySwitcher. Most queries only reach the built-in source through instanceof checks and
 * return a fallback otherwise. updateCurrentClarity records the previous and new clarity, and
 * saveClarityState persists them only when they differ.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.os.Bundle;

import com.tencent.mtt.video.browser.export.player.ui.IVideoExtraAbilityControllerHolder;
import com.tencent.mtt.video.internal.player.PlayerUtils;
import com.tencent.mtt.video.internal.vr.interfaces.IVideoClarityRepository;
import com.tencent.mtt.video.thrd.export.IVideoClarityDataListener;
import com.tencent.mtt.video.thrd.export.IVideoClarityDataSource;
import com.tencent.tbs.common.resources.TBSResources;

import java.util.ArrayList;
import java.util.Iterator;

public class ClarityRepository implements IVideoClarityRepository, IVideoClarityDataListener {
    private PlayerUtils player;
    private ClaritySwitchHandler switcher;
    /**
     * Stays null until ensureDataSource runs, so every accessor below checks it or returns a
     * default such as 0, -1 or null.
     */
    private IVideoClarityDataSource dataSource = null;
    ArrayList<IVideoClarityDataListener> clarityListeners = new ArrayList();
    /**
     * preClarity and currentClarity hold the last two selected levels, and they are equal until
     * updateCurrentClarity records a real change.
     */
    private int preClarity;
    private int currentClarity;

    public ClarityRepository(PlayerUtils player) {
        this.player = player;
    }

    public void attachExtraAbility(IVideoExtraAbilityControllerHolder holder) {
        if (this.dataSource instanceof VideoClarityDataSource) {
            ((VideoClarityDataSource) this.dataSource).setExtraAbilityHolder(holder);
        }
    }

    public void resetDataSource() {
        if (this.dataSource instanceof VideoClarityDataSource) {
            ((VideoClarityDataSource) this.dataSource).resetClarity();
        }
    }

    public int getCurrentHDClarity() {
        return this.currentClarity;
    }

    public int getHDClarityCount() {
        if (this.dataSource != null) {
            return this.dataSource.getVideoClarityCount();
        }
        return 0;
    }

    public boolean hasClarityOptions() {
        if (this.dataSource instanceof VideoClarityDataSource) {
            return ((VideoClarityDataSource) this.dataSource).hasMoreClarity();
        }
        return false;
    }

    public IVideoClarityRepository getRepository() {
        return this;
    }

    public int getEpisodeSrc(int clarity) {
        if (this.dataSource instanceof VideoClarityDataSource) {
            return ((VideoClarityDataSource) this.dataSource).getClaritySrc(clarity);
        }
        return -1;
    }

    /**
     * The source is always created and registered first, but the request only goes out for online,
     * non-live video with clarity switching allowed.
     */
    public void requestClarity() {
        ensureDataSource();
        if ((!this.player.isPlayingLocalFile() && !this.player.isLiveVideo()) && !this.player.isClarityDisabled()) {
            this.dataSource.requestClarity();
        }
    }

    /**
     * The switcher and the source are always set together in this block, so updateCurrentClarity
     * depends on this having run once before it dereferences switcher.
     */
    private void ensureDataSource() {
        if (this.dataSource == null) {
            IVideoClarityDataSource source = this.player.getClarityDataSource();
            if (source != null) {
                this.dataSource = source;
                this.switcher = new DataSourceClaritySwitcher(this, this.dataSource, this.player);
            } else {
                this.switcher = new ClaritySwitcher(this, this.player);
                this.dataSource = new VideoClarityDataSource(this.player);
            }
        }
        // Runs on every call; the built-in source drops duplicate listeners, so repeated requests
        // leave a single registration there.
        if (this.dataSource != null) {
            this.dataSource.registDataListener(this);
        }
    }

    /**
     * Sets both fields to the same value, so saveClarityState writes nothing until a later
     * updateCurrentClarity changes the level.
     */
    public void setCurrentClarity(int clarity) {
        this.currentClarity = clarity;
        this.preClarity = this.currentClarity;
    }

    public void setClarityIndex(int index) {
        if (this.dataSource instanceof VideoClarityDataSource) {
            ((VideoClarityDataSource) this.dataSource).setClarityIndex(index);
        }
    }

    public void releaseClarity() {
        if (this.dataSource instanceof VideoClarityDataSource) {
            ((VideoClarityDataSource) this.dataSource).releaseHelper();
        }
    }

    public void notifyClarityListeners() {
        Iterator iterator = this.clarityListeners.iterator();
        while (iterator.hasNext()) {
            ((IVideoClarityDataListener) iterator.next()).onClarityDataLoaded();
        }
    }

    /**
     * Writes only after a real switch; for example, if the level went from 1 to 2, both keys are
     * stored, but if it stayed at 1, the bundle is left untouched.
     */
    public void saveClarityState(Bundle bundle) {
        if (bundle != null && this.preClarity != this.currentClarity) {
            bundle.putInt("preClarity", this.preClarity);
            bundle.putInt("currentClarity", this.currentClarity);
        }
    }

    /**
     * Null and already-registered listeners are ignored, so each listener is notified once per
     * event.
     */
    public void registDataListener(IVideoClarityDataListener listener) {
        if (listener != null) {
            if (!this.clarityListeners.contains(listener)) {
                this.clarityListeners.add(listener);
            }
        }
    }

    public String getClarityUrl() {
        if (this.dataSource instanceof VideoClarityDataSource) {
            return ((VideoClarityDataSource) this.dataSource).getHelperName();
        }
        return null;
    }

    /**
     * For the built-in source this returns the count saved for the current page URL (1 if none is
     * saved), not the capped total from getVideoClarityCount.
     */
    public int getClarityCount() {
        if (this.dataSource == null) {
            return 0;
        }
        if (this.dataSource instanceof VideoClarityDataSource) {
            return ((VideoClarityDataSource) this.dataSource).getSavedClarity();
        }
        return this.dataSource.getVideoClarityCount();
    }

    public void saveClarityForUrl(int clarity, String url) {
        if (this.dataSource instanceof VideoClarityDataSource) {
            ((VideoClarityDataSource) this.dataSource).saveClarityForUrl(clarity, url);
        }
    }

    /**
     * Both the loaded and the not-available callbacks fan out as onClarityDataLoaded, so
     * downstream listeners cannot tell the two apart.
     */
    public void onClarityDataLoaded() {
        notifyClarityListeners();
    }

    public void onClarityDataNotAvailable() {
        notifyClarityListeners();
    }

    /**
     * Selecting the level already current does nothing; otherwise the old level becomes preClarity
     * before the switcher is told to play the new one.
     */
    public void updateCurrentClarity(int clarity) {
        if (clarity != this.currentClarity) {
            this.preClarity = this.currentClarity;
            this.currentClarity = clarity;
            this.switcher.switchClarity(clarity);
        }
    }

    /**
     * The built-in source gets its labels from the string array by position, and an index at or
     * beyond its length yields null; an external source supplies its own label.
     */
    public String getClarityDescription(int index) {
        String description = null;
        if (this.dataSource == null) {
            return description;
        }
        if (this.dataSource instanceof VideoClarityDataSource) {
            String[] items = TBSResources.getStringArray("video_hd_items_list");
            if (index < items.length) {
                return items[index];
            }
            return description;
        }
        String sourceDescription = this.dataSource.getClarityDescription(index);
        return sourceDescription;
    }
}
