/*
 * Learns the colour and size the system uses for notification title and body text. It inflates a
 * default Notification's content view and searches it for TextViews whose text is "SearchForTitle"
 * or "SearchForText". Inflation has to run on the main thread: from any other thread,
 * discoverStyle posts message 0x431 to a main-looper handler and blocks on lock until the handler
 * has run discoverStyle and called notifyAll. Results are cached in the protected fields, and
 * discovery is skipped once both colours are known. Sizes are converted from pixels by dividing by
 * displayMetrics.scaledDensity.
 */
package com.tencent.qvrplay.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qvrplay.app.QQVRBrowserApp;

public class NotificationStyleDiscover {
	/**
	 * Null until discovered; if either colour is still null, the next discoverStyle call searches
	 * again.
	 */
	protected Integer textColor;
	protected Integer titleColor;
	protected float textSize;
	protected float titleSize;
	protected DisplayMetrics displayMetrics;
	
	/**
	 * Monitor shared by the blocked caller and the handler. The message is sent while the monitor
	 * is held, so the handler cannot reach notifyAll until wait has released it, and the wake-up
	 * is never missed.
	 */
	Object lock = new Object();
	private Handler handler;

	private Handler createHandler() {
		return new Handler(QQVRBrowserApp.getInstance().getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0x431) {
					discoverStyle(QQVRBrowserApp.getInstance(), true);
					synchronized (lock) {
                        lock.notifyAll();
                    }
				}
			}
		};
	}
	
	protected void waitForMainThread() {
		if (handler == null) {
			handler = this.createHandler();
		}
		try {
			synchronized (lock) {
				handler.sendEmptyMessage( 0x431);
				lock.wait();
			}
		} catch (InterruptedException e) {
		}
	}
	
	protected void discoverStyle(Context context, boolean inMainThread) {
		if (textColor != null && titleColor != null) {
			return;
		}
		if (inMainThread) {
			try {
				Notification notification = new Notification();
				ViewGroup group = (ViewGroup)notification.contentView.apply(context, null);
				discoverTitleStyle(group);
				discoverTextStyle(group);
			} catch (Exception e) {
			}
		} else {
			waitForMainThread();
		}
		handler = null;
	}

	protected boolean discoverTitleStyle(ViewGroup group) {
		// Depth-first search that returns true at the first match, so the enclosing calls stop
		// scanning.
		for (int i = 0, count = group.getChildCount(); i < count; i++) {
			if (group.getChildAt(i) instanceof TextView) {
				TextView textView = (TextView)group.getChildAt(i);
				String s = "SearchForTitle";
				if (s.equals(textView.getText().toString())) {
					titleColor = textView.getTextColors().getDefaultColor();
					titleSize = textView.getTextSize();
					// For example, a 24 px title at scaledDensity 2.0 gives a size of 12.
					titleSize = titleSize / displayMetrics.scaledDensity;
					return true;
				}
			} else if (group.getChildAt(i) instanceof ViewGroup) {
				if (discoverTitleStyle((ViewGroup)group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	protected boolean discoverTextStyle(ViewGroup group) {
		for (int i = 0, count = group.getChildCount(); i < count; i++) {
			if (group.getChildAt(i) instanceof TextView) {
				TextView textView = (TextView)group.getChildAt(i);
				String s = "SearchForText";
				if (s.equals(textView.getText().toString())) {
					textColor = textView.getTextColors().getDefaultColor();
					textSize = textView.getTextSize();
					textSize = textSize / displayMetrics.scaledDensity;
					return true;
				}
			} else if (group.getChildAt(i) instanceof ViewGroup) {
				if (discoverTextStyle((ViewGroup)group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
