/*
 * Supplies the app's network environment: one shared Apache HTTP client, the current network and
 * NAC routing info, the stored phone GUID and a coarse network type. The constructor registers for
 * connectivity events, and each connect or APN switch rebuilds the shared client so later requests
 * start on new connections. Response heads feed values back into global state: the GUID, the
 * client IP and the login ticket.
 */
package com.tencent.qvrplay.protocol.environment;

import android.text.TextUtils;

import com.tencent.qvrplay.app.Global;
import com.tencent.qvrplay.component.nac.NACManager;
import com.tencent.qvrplay.component.nac.NACResult;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.component.net.NetInfo;
import com.tencent.qvrplay.component.net.NetworkUtil;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.protocol.HttpClientUtils;
import com.tencent.qvrplay.protocol.environment.model.ProtocolNetInfo;
import com.tencent.qvrplay.protocol.qjce.Net;
import com.tencent.qvrplay.protocol.qjce.RspHead;

import org.apache.http.impl.client.DefaultHttpClient;

public class VrPlayNetWorkEnvironment extends NetWorkEnvironmentBase implements NetworkMonitor.ConnectivityChangeListener {

	private DefaultHttpClient httpClient;

    public VrPlayNetWorkEnvironment() {
        // Registration happens on construction, so the instance ProtocolEnvironment builds by
        // reflection also receives connectivity callbacks.
        SystemEventManager.getInstance().addNetworkListener(this);
    }

	public void updateHead(RspHead head) {
		if (head != null) {
			
			// Each field is applied only when non-empty or non-null, so a head lacking one leaves
			// that stored value untouched.
			if (!TextUtils.isEmpty(head.phoneGuid)) {
				Global.savePid(head.phoneGuid);
			}
			
			if (!TextUtils.isEmpty(head.clientIp)) {
				Global.setExtraInfo(head.clientIp);
			}
			
			if (head.ticket != null) {
				LoginProxy.getInstance().handleTicket(head.ticket);
			}
		}
    }

    @Override
    public synchronized DefaultHttpClient getHttpClient() {
    	// Created on first use under the instance lock, so concurrent callers share one client.
    	if(httpClient == null){
    		httpClient = HttpClientUtils.createHttpClient();
    	}

        return httpClient;
    }

	@Override
	public void onApnConnected(APN apn) {
		resetHttpClient();
	}

	@Override
	public void onApnDisconnected(APN apn) {

	}

	@Override
	public void onApnSwitched(APN fromApn, APN toApn) {
		resetHttpClient();
	}

	@Override
    public synchronized void resetHttpClient() {
    	// The old client's connection manager is shut down and dropped first; anything thrown by
    	// shutdown is ignored so the rebuild still happens.
    	if (httpClient != null) {
			try {
				httpClient.getConnectionManager().shutdown();
			} catch (Throwable e) {

            }

    		httpClient = null;
    	}
    	
    	// getHttpClient re-enters the same lock and builds the new client; on OutOfMemoryError the
    	// code requests GC, waits 50 ms and tries once more, letting a second failure propagate.
    	try {
    		httpClient = getHttpClient();
    	} catch (OutOfMemoryError e) {
    		System.gc();
    		try {
				Thread.sleep(50);
			} catch (Exception e1) {
			}
    		
    		httpClient = getHttpClient();
    	}
    }

    @Override
    public ProtocolNetInfo getNetInfo() {
        NACManager manager = NACManager.getInstance();
        NACResult result = manager.getResult(1);

		byte ipType = -1;

		// Without a NAC result there is no URL or IP to report, so null is returned.
		if (result == null) {
			return null;
		} else {
			// ipType stays -1 when the result has none; otherwise it is the enum's ordinal.
			if (result.ipType != null) {
				ipType = (byte)result.ipType.ordinal();
			}
		}

		NetInfo info = NetworkUtil.getNetInfo();
		Net net = new Net();
		net.netType = info.apn.getIntValue();
		net.extNetworkOperator = info.operatorName;
		net.extNetworkType = info.networkType;
		net.isWap = (byte)(info.proxyEnabled ? 1 : 0);
		net.nacMode = 0;
		net.ipType = ipType;

		ProtocolNetInfo ret = new ProtocolNetInfo();
		ret.net = net;
		ret.url = result.url;
		ret.ip = result.getIp();
		return ret;
	}

    @Override
    public void updateNacSettings(boolean on,  long nacmode) {

        NACManager manager = NACManager.getInstance();
        manager.updateSettings(1, on, nacmode);
    }

	@Override
	public String getUserAgent() {
		return "TMA/5.1.0";
	}

	@Override
	public String getGuid() {
		return Global.getPid();
	}

	@Override
	public int getNetworkType() {
		// Wifi is checked first, so it takes precedence over the carrier checks; unmatched cases
		// return -1, which ProtocolEnvironment maps to its longest timeout.
		if (NetworkUtil.isWifi()) {
			return 1;
		} else if (NetworkUtil.isChinaTelecom()) {
			return 2;
		} else if (NetworkUtil.isChinaMobile()) {
			return 3;
		}

		return -1;
	}
}
