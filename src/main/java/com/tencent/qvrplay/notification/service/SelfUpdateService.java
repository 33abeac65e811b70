/*
 * Runs the same foreground-notification flow as DownloadingService for the self-update download,
 * but with its own notification id so both notifications can be shown together. It inherits the
 * extras and the static startedByCaller flag. Because that flag is shared,
 * DownloadingService.start() or resetStartFlag() switches this service's path too.
 */
package com.tencent.qvrplay.notification.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.notification.StatusBarUtil;

public class SelfUpdateService extends DownloadingService {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return Service.START_NOT_STICKY;
		}

		boolean born = intent.getBooleanExtra(EXTRA_BORN, true);
		if (born && !startedByCaller) {
			String title = intent.getStringExtra(EXTRA_TITLE);
			String content = intent.getStringExtra(EXTRA_CONTENT);
			String ticker = intent.getStringExtra(EXTRA_TICKER);
			// Here the default id is 111, because getNotificationId is overridden.
			int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, getNotificationId());
			int notificationType = intent.getIntExtra(EXTRA_NOTIFICATION_TYPE, 122);

			boolean showNetWarnDialog = intent.getBooleanExtra(EXTRA_SHOW_NET_WARN_DIALOG, false);
			Intent in = new Intent(this, NotificationService.class);
			in.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
			in.putExtra(EXTRA_NOTIFICATION_TYPE, notificationType);
			in.putExtra("show_net_warn_dialog", showNetWarnDialog);
			PendingIntent action = PendingIntent.getService(this, getNotificationId(),
					in, PendingIntent.FLAG_IMMUTABLE);

			QLog.debug("devlog", "content text is " + content);
			// Passes a fixed when value; createNotificationWithIcon hides the time, so the value
			// is never displayed.
			final Notification notification = StatusBarUtil
					.createNotificationWithIcon(this, R.drawable.notification_manual_icon, title, content, ticker, 1234567890L,
					       action, null ,false, true);
			if (notification != null) {
				try {
					startForeground(getNotificationId(), notification);
				} catch (Throwable ignore) {
				}

			}
		} else {
			stopForeground(true);
			stopSelf();
		}
		return Service.START_NOT_STICKY;
	}

	/**
	 * Differs from the parent's 101, so neither startForeground nor the pending-intent request
	 * code collides with the download notification.
	 */
	@Override
	public int getNotificationId(){
		return 111;
	}


}
