/*
 * Mutable wrapper that holds one GetScenerySpotListRsp and lets a caller replace it by reference.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetScenerySpotListRspHolder
{
    public GetScenerySpotListRspHolder()
    {
    }

    public GetScenerySpotListRspHolder(GetScenerySpotListRsp value)
    {
        this.value = value;
    }

    public GetScenerySpotListRsp value;
}
