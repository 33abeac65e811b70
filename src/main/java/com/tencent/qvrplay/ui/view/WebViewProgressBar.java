package com.tencent.qvrplay.ui.view;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Drives a page's load progress bar: shown from the page start, hidden once the page reaches 100.
 */
public class WebViewProgressBar {
    private ProgressBar progressBar;

    public WebViewProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void start() {
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
            progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    public void release() {
        progressBar = null;
    }
}
