/*
 * Plain mutable holder grouping a Net value with an IP string and a URL.
 */
package com.tencent.qvrplay.protocol.environment.model;

import com.tencent.qvrplay.protocol.qjce.Net;

/**
 * 网络环境
 */
public class ProtocolNetInfo {
    public Net net;
    public String ip;
    public String url;

    public ProtocolNetInfo(){
    }
}
