/*
 * Process-wide entry point to the network environment: the singleton's constructor loads
 * VrPlayNetWorkEnvironment by class name, and each method forwards to it, falling back to a
 * default value when loading failed and the delegate is null. It also keeps the clock offset to
 * the server, refreshed from each response head passed to updateHead, and maps the network type to
 * a request timeout.
 */
package com.tencent.qvrplay.protocol.environment;

import com.tencent.qvrplay.protocol.environment.model.ProtocolNetInfo;
import com.tencent.qvrplay.protocol.qjce.RspHead;

import org.apache.http.impl.client.DefaultHttpClient;

public class ProtocolEnvironment {
	
	public static final int NET_TYPE_NONE = 0;
	public static final int NET_TYPE_MOBILE = 1;

	private static ProtocolEnvironment instance;

	private int netMode = NET_TYPE_NONE;
	
	private NetWorkEnvironmentBase netEnvironment = null;
	
	private long serverTimeOffset = 0;
	
	private ProtocolEnvironment() {
		
		initNetEnvironment();
	}

	public static synchronized ProtocolEnvironment getInstance() {
		if (instance == null) {
			instance = new ProtocolEnvironment();
		}
		return instance;
	}
	
	private void initNetEnvironment() {
		
		// netMode starts as NET_TYPE_NONE and is never reassigned, so this branch runs on every
		// construction; a failed lookup only prints the error and leaves netEnvironment null.
		if (netMode == NET_TYPE_NONE) {
			try {
				netEnvironment = (NetWorkEnvironmentBase) Class.forName("com.tencent.qvrplay.protocol.environment.VrPlayNetWorkEnvironment").newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void updateHead(RspHead head) {
		if (netEnvironment != null) {
			netEnvironment.updateHead(head);
			// Offset in seconds, server minus local; for example svrTimestamp 1000 with a local
			// clock of 990 s gives 10.
			serverTimeOffset = head.svrTimestamp - System.currentTimeMillis() / 1000;
		}
	}
	
	public  DefaultHttpClient getHttpClient() {
		DefaultHttpClient ret = null;
		if (netEnvironment != null) {
			ret = netEnvironment.getHttpClient();
		}

		// Without a delegate, or if it returns null, a fresh DefaultHttpClient is built on each
		// call and not shared.
		if(ret == null) {
			ret = new DefaultHttpClient();
		}

		return ret;
	}

	public void resetHttpClient() {
		if (netEnvironment != null) {
			netEnvironment.resetHttpClient();
		}
	}

	public ProtocolNetInfo getNetInfo() {
		
		return netEnvironment != null ? netEnvironment.getNetInfo() : null;
	}

	public String getGuid() {
		return netEnvironment != null ? netEnvironment.getGuid() : "";
	}
	
	public void updateNacSettings(boolean on, long nacmode) {
		if (netEnvironment != null) {
			netEnvironment.updateNacSettings(on, nacmode);
		}
	}
	
	public String getUserAgent() {
		if (netEnvironment != null) {
			return netEnvironment.getUserAgent();
		}
		return "";
	}

	public long getServerTimeOffset() {
		return serverTimeOffset;
	}

	/**
	 * -1：未知
	 * 1：wifi
	 * 2：电信
	 * 3: 移动
	 */
	public int getNetworkType() {
		return netEnvironment != null ? netEnvironment.getNetworkType() : -1;
	}
	
	/**
	 * 获取超时时间，按网络类型区分
	 * @return int
	 */
	public int getTimeoutMillis() {
		// The 45 s default covers -1 and type 3; wifi (1) shortens it to 15 s and type 2 to 30 s.
		int requestTimeout = 45000;
		switch (getNetworkType()) {
		case 1:
			requestTimeout = 15000;
			break;
		case 2:
			requestTimeout = 30000;
			break;
		default:
			break;
		}
		
		return requestTimeout;
	}
}
