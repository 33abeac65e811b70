/*
 * Boxes one GetVRManufacturerRsp in a public field; the no-argument constructor leaves it null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVRManufacturerRspHolder
{

    public GetVRManufacturerRspHolder()
    {
    }

    public GetVRManufacturerRspHolder(GetVRManufacturerRsp getvrmanufacturerrsp)
    {
        value = getvrmanufacturerrsp;
    }

    public GetVRManufacturerRsp value;
}
