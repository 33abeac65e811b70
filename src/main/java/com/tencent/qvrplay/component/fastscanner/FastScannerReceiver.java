/*
 * Turns two app broadcast actions into FastScannerService start and stop requests, each carrying a
 * boolean "stop" extra. A fast-scan request is dropped while the system media scanner reports the
 * external volume as scanning, so this receiver never starts the service during such a scan.
 */
package com.tencent.qvrplay.component.fastscanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qvrplay.component.log.QLog;

public class FastScannerReceiver extends BroadcastReceiver {

	private static final String TAG = "FastScanner_Receiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent == null || context == null) return;

		String action = intent.getAction();
		if (TextUtils.isEmpty(action))
			return;

		QLog.info(TAG, "FileScannerReceiver.onReceive, action is:" + action);
		Bundle bundle = new Bundle();
		if (action.equals("com.tencent.qvrplay.media.action.FAST_SCAN")) {
			if (FastScanDBHelper.isMediaScanning(context.getContentResolver())) {
				QLog.info(TAG, "MediaScan is Running, abort fastScan!");
			} else {
				bundle.putBoolean("stop", false);
				context.startService(new Intent(context, FastScannerService.class).putExtras(bundle));
			}
		}else if (action.equals("com.tencent.qvrplay.media.action.STOP_FAST_SCAN")) {
			bundle.putBoolean("stop", true);
			// stopService does not hand these extras to onStartCommand; stopping the service runs
			// its onDestroy, which cancels any scan.
			context.stopService(new Intent(context, FastScannerService.class).putExtras(bundle));
		}
		
	}
}
