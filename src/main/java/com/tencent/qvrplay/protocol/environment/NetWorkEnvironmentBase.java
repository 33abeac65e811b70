/*
 * Abstract network environment that ProtocolEnvironment forwards its HTTP client, network info,
 * GUID, user agent, response head and NAC calls to; VrPlayNetWorkEnvironment supplies the
 * implementation, loaded by class name.
 */
package com.tencent.qvrplay.protocol.environment;

import com.tencent.qvrplay.protocol.environment.model.ProtocolNetInfo;
import com.tencent.qvrplay.protocol.qjce.RspHead;

import org.apache.http.impl.client.DefaultHttpClient;

public abstract class NetWorkEnvironmentBase {
	
	public abstract DefaultHttpClient getHttpClient();
	
    public abstract void resetHttpClient();
    
    public abstract ProtocolNetInfo getNetInfo();
    
    public abstract String getGuid();
    
    public abstract String getUserAgent();
    
    public abstract void updateHead(RspHead head);
    
    public abstract int getNetworkType();
    
    public abstract void updateNacSettings(boolean on,  long nacmode);
}
