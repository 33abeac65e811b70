/*
 * Mutable wrapper that holds one GetScenerySpotDetailReq, so a caller can pass the request by
 * reference and swap it.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetScenerySpotDetailReqHolder
{
    public GetScenerySpotDetailReqHolder()
    {
    }

    public GetScenerySpotDetailReqHolder(GetScenerySpotDetailReq value)
    {
        this.value = value;
    }

    public GetScenerySpotDetailReq value;
}
