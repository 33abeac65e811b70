/*
 * Runs the download foreground service, which keeps an ongoing notification visible.
 * onStartCommand reads the title, text and ticker extras and builds a tap action that starts
 * NotificationService with the notification id and type. It then calls startForeground with the
 * resulting notification. The static startedByCaller flag is set by start() and cleared by
 * resetStartFlag(); while it is set, every command takes the stop path.
 */
package com.tencent.qvrplay.notification.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.notification.StatusBarUtil;

public class DownloadingService extends Service {
	/**
	 * This field is static, so it is shared with SelfUpdateService, which inherits it.
	 */
	public static boolean startedByCaller = false;

	public static final String EXTRA_BORN = "born";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_TICKER = "ticker";

	public static final String EXTRA_NOTIFICATION_ID = "notification_id";
	public static final String EXTRA_NOTIFICATION_TYPE = "notification_type";
	public static final String EXTRA_SHOW_NET_WARN_DIALOG = "notification_show_net_warn_dialog";


	private static String TAG = "DownloadingService";


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart with no intent does nothing, and START_NOT_STICKY stops the system from
		// recreating the service after it is killed.
		if (intent == null) {
			return Service.START_NOT_STICKY;
		}

		// A missing extra counts as true, so a plain start shows the notification; start() sends
		// false to reach the stop branch.
		boolean born = intent.getBooleanExtra(EXTRA_BORN, true);
		if (born && !startedByCaller) {
			String title = intent.getStringExtra(EXTRA_TITLE);
			String content = intent.getStringExtra(EXTRA_CONTENT);
			String ticker = intent.getStringExtra(EXTRA_TICKER);
			// Without an explicit id, the tap action carries this class's own id, 101.
			int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, getNotificationId());
			int notificationType = intent.getIntExtra(EXTRA_NOTIFICATION_TYPE, 122);

			boolean showNetWarnDialog = intent.getBooleanExtra(EXTRA_SHOW_NET_WARN_DIALOG, false);
			Intent in = new Intent(this, NotificationService.class);
			in.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
			in.putExtra(EXTRA_NOTIFICATION_TYPE, notificationType);
			// This value is forwarded under a literal key, not under the EXTRA_ constant used to
			// read it.
			in.putExtra("show_net_warn_dialog", showNetWarnDialog);
			// The request code is the service's notification id, so each service subclass gets its
			// own pending intent.
			PendingIntent action = PendingIntent.getService(this, getNotificationId(),
					in, PendingIntent.FLAG_IMMUTABLE);
			final Notification notification = StatusBarUtil
					.createNotification(this, title, content, ticker,
							action, false, true);
			if (notification != null) {
				try {
					// Any failure here is dropped silently, and the service then has no
					// notification.
					startForeground(getNotificationId(), notification);
				} catch (Throwable ignore) {
				}

			}
		} else {
			// Removes the notification shown by startForeground and stops the service.
			stopForeground(true);
			stopSelf();
		}
		return Service.START_NOT_STICKY;
	}

	public int getNotificationId(){
		return 101;
	}

	/**
	 * Sets the flag before sending born=false, so this command and any later one take the stop
	 * branch until resetStartFlag is called.
	 */
	public static void start(Context context) {
		startedByCaller = true;
		Intent intent = new Intent(context, DownloadingService.class);
		intent.putExtra(EXTRA_BORN, false);
		try {
			context.startService(intent);
		} catch (Exception e) {
			QLog.error(TAG, e.getMessage());
		}
	}

	public static void resetStartFlag() {
		startedByCaller = false;
	}
}
