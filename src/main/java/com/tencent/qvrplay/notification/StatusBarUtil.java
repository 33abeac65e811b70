/*
 * Builds status-bar Notification objects for the app's download and update services. Every public
 * builder starts from newBuilder, which on Android 8 and later makes sure the low-importance
 * "downloads" channel exists. It then applies only the title, text, ticker and intents that are
 * non-null. createNotification fills in a default icon and the current time, then delegates to
 * createNotificationWithIcon, and createRemoteViewNotification does the same job with a custom
 * RemoteViews layout. Any failure in build() is swallowed, so callers receive null and must check
 * for it.
 */
package com.tencent.qvrplay.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;

public class StatusBarUtil {
	/**
	 * Read once when the class loads, so QQVRBrowserApp.getInstance() must already return the app
	 * before any method here is first used; it supplies the resources for the large icon.
	 */
	private static Context appContext = QQVRBrowserApp.getInstance().getApplicationContext();


	public static final int logoIconRes = R.drawable.logo32;

	/**
	 * Every builder posts on this one channel id, and changing it makes newBuilder create a second
	 * channel on the next call.
	 */
	private static final String CHANNEL_ID = "downloads";

	/**
	 * From Android 8 a notification shows only on a channel; the one channel is made on first use.
	 */
	private static NotificationCompat.Builder newBuilder(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm.getNotificationChannel(CHANNEL_ID) == null) {
				// IMPORTANCE_LOW lets the notification appear without making a sound.
				nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
						context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW));
			}
		}
		return new NotificationCompat.Builder(context, CHANNEL_ID);
	}
	


	public static Notification createNotification(Context context,
			CharSequence contentTitle, CharSequence contentText,
			CharSequence tickerText, PendingIntent intent,
			boolean canClearable, boolean showFixIcon) {

		// Defaults are the manual icon id (non-zero, so the brand icons are used), the current
		// time and no delete intent.
		return createNotificationWithIcon(context,
				R.drawable.notification_manual_icon, contentTitle,
				contentText, tickerText, System.currentTimeMillis(), intent, null,
				canClearable, showFixIcon);
	}


	public static Notification createNotificationWithIcon(Context context,
			int iconId, CharSequence contentTitle, CharSequence contentText,
			CharSequence tickerText, long when, PendingIntent intent,
			PendingIntent deleteIntent, boolean canClearable,
			boolean showFixIcon) {
		// autoCancel removes the notification when it is tapped, ongoing keeps the user from
		// swiping it away, and the time is stored but not displayed.
		NotificationCompat.Builder builder = newBuilder(context)
				.setContentInfo("")
				.setAutoCancel(canClearable)
				.setOngoing(showFixIcon)
				.setWhen(when).setShowWhen(false);

		// Any non-zero icon id uses the fixed brand icons
		if (iconId != 0) {
			builder.setSmallIcon(R.drawable.icon_brand_noti);
			builder.setLargeIcon(BitmapFactory.decodeResource(appContext
					.getResources(), R.drawable.logo72));
		}

		if (contentTitle != null) {
			builder.setContentTitle(contentTitle);
		}

		if (contentText != null) {
			QLog.debug("devlog", "StatusBarUtil setContentText " + contentText);
			builder.setContentText(contentText);
		}

		if (intent != null) {
			builder.setContentIntent(intent);
		}

		if (deleteIntent != null) {
			builder.setDeleteIntent(deleteIntent);
		}

		if (tickerText != null) {
			builder.setTicker(tickerText);
		}

		Notification n = null;
		// A build failure is dropped and reported to the caller as a null return.
		try {
			n = builder.build();
		} catch (Throwable ignore) {
		}

		return n;
	}

	public static Notification createRemoteViewNotification(Context context,
			int iconId, RemoteViews contentView, CharSequence tickerText,
			long when, PendingIntent intent, PendingIntent deleteIntent,
			boolean canClearable, boolean showFixIcon) {
		// Unlike createNotificationWithIcon, this builder shows the time and uses iconId itself as
		// the small icon.
		NotificationCompat.Builder builder = newBuilder(context).setContentInfo("").setAutoCancel(canClearable)
				.setOngoing(showFixIcon).setWhen(when);

		if (contentView != null) {
			builder.setContent(contentView);
		}
		if (intent != null) {
			builder.setContentIntent(intent);
		}

		if (deleteIntent != null) {
			builder.setDeleteIntent(deleteIntent);
		}

		// With iconId 0, no small icon is set at all.
		if (iconId != 0) {
			builder.setSmallIcon(iconId);
		}

		if (tickerText != null) {
			builder.setTicker(tickerText);
		}

		Notification n = null;
		try {
			n = builder.build();
		} catch (Throwable ignore) {
		}

		return n;
	}


	private static Notification buildLegacyNotification(Context context,
			int iconId, CharSequence contentTitle, CharSequence contentText,
			RemoteViews contentView, CharSequence tickerText, long when,
			PendingIntent intent, PendingIntent deleteIntent,
			boolean canClearable, boolean showFixIcon) {
		// Fills the raw Notification fields directly instead of going through a builder.
		Notification result = new Notification();
		result.icon = iconId;
		result.when = when;
		if (tickerText != null) {
			result.tickerText = tickerText;
		}
		if (deleteIntent != null) {
			result.deleteIntent = deleteIntent;
		}
		if (contentView != null) {
			result.contentView = contentView;
		}
		// Both booleans map onto flag bits combined with OR, so a notification can be auto-cancel
		// and ongoing at once.
		if (canClearable) {
			result.flags |= Notification.FLAG_AUTO_CANCEL;
		}
		if (showFixIcon) {
			result.flags |= Notification.FLAG_ONGOING_EVENT;
		}
		return result;
	}
}
