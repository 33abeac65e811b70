/*
 * Mutable wrapper that holds one GetScreenProfileReq and lets a caller replace it by reference.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetScreenProfileReqHolder
{
    public GetScreenProfileReqHolder()
    {
    }

    public GetScreenProfileReqHolder(GetScreenProfileReq value)
    {
        this.value = value;
    }

    public GetScreenProfileReq value;
}
