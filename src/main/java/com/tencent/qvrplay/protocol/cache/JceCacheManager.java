/*
 * Lazily created singleton over its base class; getInstance holds the class lock, so concurrent
 * first callers get the same single instance.
 */
package com.tencent.qvrplay.protocol.cache;

/**
 * JceCacheManager 单例
 */
public class JceCacheManager extends BaseJceCacheManager {

	public static final String CONNECT_IP_DATA_LIST_KEY = "connect_ip_data_list";

	private static JceCacheManager instance = null;

	public static synchronized JceCacheManager getInstance() {
		if (instance == null) {
			instance = new JceCacheManager();
		}

		return instance;
	}

	private JceCacheManager() {
	}

}
