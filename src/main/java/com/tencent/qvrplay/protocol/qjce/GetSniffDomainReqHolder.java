/*
 * Mutable wrapper that holds one GetSniffDomainReq and lets a caller replace it by reference.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetSniffDomainReqHolder
{
    public GetSniffDomainReqHolder()
    {
    }

    public GetSniffDomainReqHolder(GetSniffDomainReq value)
    {
        this.value = value;
    }

    public GetSniffDomainReq value;
}
