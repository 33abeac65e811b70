package com.umeng.socialize.shareboard;

/**
 * Stand-in for Umeng share (not rebuilt): how the share board looks.
 */
public class ShareBoardConfig {
    boolean indicatorVisible = true;

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        indicatorVisible = visible;
        return this;
    }
}
