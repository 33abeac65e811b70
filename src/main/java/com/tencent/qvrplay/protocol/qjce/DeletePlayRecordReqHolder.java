/*
 * Wraps one DeletePlayRecordReq in a public mutable field, so code that receives the holder can
 * read or swap the request.
 */
package com.tencent.qvrplay.protocol.qjce;

/**
 * Holder for struct DeletePlayRecordReq.
 */
public final class DeletePlayRecordReqHolder
{
    public DeletePlayRecordReq req;

    public DeletePlayRecordReqHolder()
    {
    }

    public DeletePlayRecordReqHolder(DeletePlayRecordReq req)
    {
        this.req = req;
    }
}
