/*
 * Loads sniff-domain records through a SniffDomainEngine into a static map keyed by host and
 * reports a result code to one weakly held callback. Once a load has fully succeeded,
 * loadSniffDomain answers success at once. Otherwise it creates and registers an engine on first
 * use and calls init, and the answer comes back through onSniffDomainLoaded. Passing null to
 * setCallback unregisters from the engine and drops the callback.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.SniffDomainEngine;
import com.tencent.qvrplay.presenter.module.callback.SniffEngineCallBack;
import com.tencent.qvrplay.protocol.qjce.GetSniffDomainRsp;
import com.tencent.qvrplay.protocol.qjce.SniffDomain;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class SniffDomainManager implements SniffEngineCallBack {
	private static final String LOG_TAG = "SniffDomainManager";
	/**
	 * Held weakly, so this manager does not keep the listener alive; once it is collected,
	 * notifications are skipped without error.
	 */
	private WeakReference<DomainLoadedCallBack> callbackRef;
	private SniffDomainEngine engine;
	/**
	 * Static, so the loaded flag and the cache are shared by every instance and by the static
	 * getSniffDomain.
	 */
	private static boolean domainsLoaded = false;
	private static ConcurrentHashMap<String, SniffDomain> domainCache = new ConcurrentHashMap<String, SniffDomain>();

	public interface DomainLoadedCallBack {
		int RESULT_SUCCESS = 0;
		int RESULT_PARTIAL = 1;
		int RESULT_FAILED = -1;

		public void onDomainLoaded(int result);
	}

	public void setCallback(DomainLoadedCallBack callback) {
		if (callback != null) {
			callbackRef = new WeakReference<DomainLoadedCallBack>(callback);
		} else {
			if (engine != null) {
				engine.removeCallback(this);
				engine = null;
			}
			if (callbackRef != null) {
				callbackRef.clear();
				callbackRef = null;
			}
		}

	}

	public void loadSniffDomain() {
		if (domainsLoaded) {
			notifyCallback(DomainLoadedCallBack.RESULT_SUCCESS);
		} else {
			if (engine == null) {
				engine = new SniffDomainEngine();
				engine.addCallback(this);
			}
			QLog.debug(LOG_TAG, "loadSniffDomain...");
			engine.init();
		}
	}

	public static SniffDomain getSniffDomain(String key) {
		if (domainCache != null && key != null) {
			return domainCache.get(key);
		}
		return null;
	}

	@Override
	public void onSniffDomainLoaded(int errorCode, GetSniffDomainRsp domainRsp) {
		int result = DomainLoadedCallBack.RESULT_FAILED;
		if (domainRsp != null) {
			// Any non-null response replaces the whole cache, even with a nonzero error code; that
			// case reports RESULT_PARTIAL and leaves domainsLoaded false, so the next load asks
			// again. Hosts that appear twice keep the later entry.
			domainCache.clear();
			ArrayList<SniffDomain> domians = domainRsp.getVSniffDomain();
			for (SniffDomain domain : domians) {
				String key = domain.getSHost();
				domainCache.put(key, domain);
			}
			if (errorCode == 0) {
				domainsLoaded = true;
				result = DomainLoadedCallBack.RESULT_SUCCESS;
			}else{
				result = DomainLoadedCallBack.RESULT_PARTIAL;
			}
		} else {
			QLog.debug(LOG_TAG, "onSniffDomainLoaded,errorCode=" + errorCode);
		}
		notifyCallback(result);
	}

	private void notifyCallback(int result) {
		if (callbackRef != null && callbackRef.get() != null) {
			callbackRef.get().onDomainLoaded(result);
		}
	}

}
