/*
 * Mutable wrapper that holds one GetScreenProfileRsp and lets a caller replace it by reference.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetScreenProfileRspHolder
{
    public GetScreenProfileRspHolder()
    {
    }

    public GetScreenProfileRspHolder(GetScreenProfileRsp value)
    {
        this.value = value;
    }

    public GetScreenProfileRsp value;
}
