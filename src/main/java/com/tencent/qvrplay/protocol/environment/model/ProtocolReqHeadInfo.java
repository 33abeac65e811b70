/*
 * Plain holder of request-header values. Numbers start at zero and strings start empty; only
 * terminal starts as null, so callers must set it before reading it.
 */
package com.tencent.qvrplay.protocol.environment.model;

import com.tencent.qvrplay.protocol.qjce.Terminal;

public class ProtocolReqHeadInfo {

    public ProtocolReqHeadInfo(){
    }

    public byte version = 0;
    public String guid = "";
    public short cmdId = 0;
    public String qua = "";
    public String imei = "";
    public Terminal terminal = null;

    public byte encryptType=0;
    public String ticket = "";
    public int requestId = 0;
}
