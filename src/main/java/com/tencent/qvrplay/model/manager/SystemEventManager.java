/*
 * Keeps one network monitor, SD card monitor and memory monitor behind a lazy singleton, lets
 * other classes subscribe to them, and turns raw system events into listener notifications.
 * registerMonitors must receive a Context before network and SD card events are watched.
 * onNetworkChanged reads the APN before and after NetworkUtil refreshes it and fires at most one
 * connected, disconnected or switched event.
 */
package com.tencent.qvrplay.model.manager;

import android.content.Context;
import android.net.NetworkInfo;

import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.component.net.NetworkUtil;

public class SystemEventManager {
	private static SystemEventManager instance = null;
	private NetworkMonitor networkMonitor;
	private SdCardMonitor sdCardMonitor;
	private MemoryWarningManager memoryWarningManager;

	private SystemEventManager() {
		networkMonitor = new NetworkMonitor();
		sdCardMonitor = new SdCardMonitor();
		memoryWarningManager = new MemoryWarningManager();
	}

	public static synchronized SystemEventManager getInstance() {
		if (instance == null) {
			instance = new SystemEventManager();
		}
		return instance;
	}

	public void addNetworkListener(NetworkMonitor.ConnectivityChangeListener listner) {
		networkMonitor.addListener(listner);
	}

	public void removeNetworkListener(NetworkMonitor.ConnectivityChangeListener listener) {
		networkMonitor.removeListener(listener);
	}

	public void addMemoryListener(MemoryWarningManager.MemoryListener listener) {
		memoryWarningManager.register(listener);
	}

	public void removeMemoryListener(MemoryWarningManager.MemoryListener listener) {
		memoryWarningManager.unregister(listener);
	}

	public void addSdCardListener(SdCardMonitor.OnSdCardStateChangedListener listener) {
		sdCardMonitor.addListener(listener);
	}

	public void removeSdCardListener(SdCardMonitor.OnSdCardStateChangedListener listener) {
		sdCardMonitor.removeListener(listener);
	}

	/**
	 * Listeners are told first, so they can release memory before the garbage collection request.
	 */
	public void handleLowMemory() {
		memoryWarningManager.notifyLowMemory();
		System.gc();
	}

	/**
	 * 刷新网络状态，网络类型变化时发出通知
	 * 
	 * @param info
	 */
	public void onNetworkChanged(NetworkInfo info) {
		if (info != null) {
			// The old APN must be read before refreshNetInfo replaces it. NO_NETWORK to WiFi is
			// reported as connected, WiFi to NO_NETWORK as disconnected, and mobile to WiFi as
			// switched; an unchanged APN or a null info sends nothing.
			APN oldApn = NetworkUtil.getApn();
			NetworkUtil.refreshNetInfo();
			APN newApn = NetworkUtil.getApn();
			if (oldApn != newApn) {
				if (oldApn == APN.NO_NETWORK) {
					networkMonitor.notifyApnConnected(newApn);
				} else {
					if (newApn == APN.NO_NETWORK) {
						networkMonitor.notifyApnDisconnected(oldApn);
					} else {
						networkMonitor.notifyApnSwitched(oldApn, newApn);
					}
				}
			}
		}
	}

	/**
	 * 转换sdcard状态并发出通知
	 * 
	 * @param mounted
	 *            是否存在SD卡
	 */
	public void setSdCardMounted(boolean mounted) {
		if (mounted) {
			sdCardMonitor.notifyMounted();
		} else {
			sdCardMonitor.notifyUnmounted();
		}
	}

	/**
	 * Sends the removed notification, which is separate from mount and unmount.
	 */
	public void refreshSdCard() {
		sdCardMonitor.notifyRemoved();
	}

	/**
	 * 启动各类事件监听器
	 */
	public void registerMonitors(Context context) {
		networkMonitor.startMonitoring(context); // 监测网络变化
		sdCardMonitor.startMonitoring(context); // 监测sd卡变化
	}

}
