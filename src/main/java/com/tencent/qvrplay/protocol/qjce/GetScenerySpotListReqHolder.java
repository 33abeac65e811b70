/*
 * Mutable wrapper that holds one GetScenerySpotListReq and lets a caller replace it by reference.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetScenerySpotListReqHolder
{
    public GetScenerySpotListReqHolder()
    {
    }

    public GetScenerySpotListReqHolder(GetScenerySpotListReq value)
    {
        this.value = value;
    }

    public GetScenerySpotListReq value;
}
