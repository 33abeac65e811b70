/*
 * Wraps one EmptyReq in a public mutable field, so code handed the holder can read or replace it.
 */
package com.tencent.qvrplay.protocol.qjce;

/**
 * Holder for struct EmptyReq.
 */
public final class EmptyReqHolder
{
    public EmptyReq req;

    public EmptyReqHolder()
    {
    }

    public EmptyReqHolder(EmptyReq req)
    {
        this.req = req;
    }
}
