/*
 * Plain holder for one network snapshot that NetworkUtil's detection fills in.
 */
package com.tencent.qvrplay.component.net;

public class NetInfo
{
	public APN apn = APN.UN_DETECT;
	public String operatorName = "";// 运营商代码(MCC+MNC)
	public int networkType = -1;
	public boolean proxyEnabled = false;

}
