/*
 * Runnable that PreloadWebViewClient posts 500 ms after the ready URL. It destroys the preload web
 * view and clears the owner's wvPreload. startPreload still does not restart, because
 * preloadStarted remains true.
 */
package com.tencent.mtt.video.internal.player.ui;

import com.tencent.mtt.video.browser.export.player.IVideoWebViewProxy;

class WebViewDestroyTask implements Runnable {
    final VideoProductOperationController.PreloadWebViewClient client;
    final IVideoWebViewProxy proxy;
    WebViewDestroyTask(VideoProductOperationController.PreloadWebViewClient preloadWebViewClient ,
    		final IVideoWebViewProxy view) {
    	this.client = preloadWebViewClient;
    	this.proxy = view;
	}

	@Override
	public void run() {
        proxy.destroy();
        client.owner.wvPreload = null;
    }

}
