/*
 * Opens the download task screen when a download notification is tapped; it is the service that
 * the tap actions in DownloadingService and SelfUpdateService start.
 */
package com.tencent.qvrplay.notification.service;

import android.content.Intent;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.notification.AbstractNotificationService;
import com.tencent.qvrplay.ui.activity.DownloadTaskActivity;

public class NotificationService extends AbstractNotificationService {
	public NotificationService() {
		super();
	}


	protected void openDownloadTaskActivity() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), DownloadTaskActivity.class);
		// NEW_TASK is required because the activity is started from the application context rather
		// than from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("is_from_push_click", true);
		QQVRBrowserApp.getInstance().startActivity(intent);
	}
}
