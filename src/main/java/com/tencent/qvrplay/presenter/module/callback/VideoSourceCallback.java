package com.tencent.qvrplay.presenter.module.callback;

import java.util.HashMap;

/**
 * A video's play URLs by quality, or null when they could not be fetched.
 */
public interface VideoSourceCallback extends ActionCallback {
    void onVideoSourceLoaded(HashMap<Integer, String> urls);
}
