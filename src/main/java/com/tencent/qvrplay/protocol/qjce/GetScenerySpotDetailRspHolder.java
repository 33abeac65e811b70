package com.tencent.qvrplay.protocol.qjce;

/**
 * Mutable box for one GetScenerySpotDetailRsp; the no-arg constructor leaves value null.
 */
public final class GetScenerySpotDetailRspHolder
{
    public GetScenerySpotDetailRspHolder()
    {
    }

    public GetScenerySpotDetailRspHolder(GetScenerySpotDetailRsp value)
    {
        this.value = value;
    }

    public GetScenerySpotDetailRsp value;
}
