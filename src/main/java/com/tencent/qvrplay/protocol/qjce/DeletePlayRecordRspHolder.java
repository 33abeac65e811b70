/*
 * Wraps one DeletePlayRecordRsp in a public mutable field, so code given the holder can read or
 * replace the response.
 */
package com.tencent.qvrplay.protocol.qjce;

/**
 * Holder for struct DeletePlayRecordRsp.
 */
public final class DeletePlayRecordRspHolder
{
    public DeletePlayRecordRsp rsp;

    public DeletePlayRecordRspHolder()
    {
    }

    public DeletePlayRecordRspHolder(DeletePlayRecordRsp rsp)
    {
        this.rsp = rsp;
    }
}
