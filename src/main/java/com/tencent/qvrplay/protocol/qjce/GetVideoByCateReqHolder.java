/*
 * Holds one GetVideoByCateReq in a public field that stays null unless passed to the constructor.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVideoByCateReqHolder
{

    public GetVideoByCateReqHolder()
    {
    }

    public GetVideoByCateReqHolder(GetVideoByCateReq getvideobycatereq)
    {
        value = getvideobycatereq;
    }

    public GetVideoByCateReq value;
}
