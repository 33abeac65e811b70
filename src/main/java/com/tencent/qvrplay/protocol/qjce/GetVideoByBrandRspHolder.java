/*
 * Boxes one GetVideoByBrandRsp in a public field; the no-argument constructor leaves it null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVideoByBrandRspHolder
{

    public GetVideoByBrandRspHolder()
    {
    }

    public GetVideoByBrandRspHolder(GetVideoByBrandRsp getvideobybrandrsp)
    {
        value = getvideobybrandrsp;
    }

    public GetVideoByBrandRsp value;
}
