/*
 * Boxes one GetVideoByBrandReq in a public field; the no-argument constructor leaves it null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVideoByBrandReqHolder
{

    public GetVideoByBrandReqHolder()
    {
    }

    public GetVideoByBrandReqHolder(GetVideoByBrandReq getvideobybrandreq)
    {
        value = getvideobybrandreq;
    }

    public GetVideoByBrandReq value;
}
