package com.tencent.qvrplay.protocol;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.protocol.qjce.RspHead;

/**
 * Told by ProtocolManagerProxy, on the main thread, about each request it sent: first the reply
 * head (when a reply came), then the end with head.ret or a transport error code.
 */
public interface IProtocolListener {

    void onHeadReceived(RspHead head);

    void onProtocolRequestFinish(int requestId, int errorCode, JceStruct request, JceStruct response);
}
