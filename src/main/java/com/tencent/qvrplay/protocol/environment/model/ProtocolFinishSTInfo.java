/*
 * Plain data holder describing how a finished network request went; it has no logic, so callers
 * set its public fields directly.
 */
package com.tencent.qvrplay.protocol.environment.model;

import com.tencent.qvrplay.protocol.qjce.Net;

/**
 *  网络请求信息上报
 */
public class ProtocolFinishSTInfo {

    public int resultCode; //结果码
    public String message;//错误信息或者rsp字符串摘要
    public Exception exception;//错误堆栈信息
    public long costTime; //耗时
    public int retryCount; //重试次数
    /**
     * 网络环境信息
     */
    public Net net;

    public ProtocolFinishSTInfo(){
    }

}
