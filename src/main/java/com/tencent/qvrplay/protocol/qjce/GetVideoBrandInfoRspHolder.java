/*
 * Boxes one GetVideoBrandInfoRsp in a public field; the no-argument constructor leaves it null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVideoBrandInfoRspHolder
{

    public GetVideoBrandInfoRspHolder()
    {
    }

    public GetVideoBrandInfoRspHolder(GetVideoBrandInfoRsp getvideobrandinforsp)
    {
        value = getvideobrandinforsp;
    }

    public GetVideoBrandInfoRsp value;
}
