/*
 * Same method signature as HotwordDataCallback, with no stub provided.
 */
package com.tencent.qvrplay.presenter.module.callback;

import java.util.ArrayList;

public interface HotwordEngineCallback extends ActionCallback {
    void onHotwordsLoaded(int errorCode, ArrayList<String> words);
}
