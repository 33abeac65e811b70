package com.tencent.qvrplay.local.app;

/**
 * Runs loadApps on manager, which must be set before run is called.
 */
class LoadAppsTask implements Runnable {
	ApkResourceManager manager;

	@Override
	public void run() {
		manager.loadApps();
	}
}
