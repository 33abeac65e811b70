/*
 * Boxes one GetVideoBrandInfoReq in a public field; the no-argument constructor leaves it null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVideoBrandInfoReqHolder
{

    public GetVideoBrandInfoReqHolder()
    {
    }

    public GetVideoBrandInfoReqHolder(GetVideoBrandInfoReq getvideobrandinforeq)
    {
        value = getvideobrandinforeq;
    }

    public GetVideoBrandInfoReq value;
}
