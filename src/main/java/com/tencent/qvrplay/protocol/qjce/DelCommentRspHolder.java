/*
 * Wraps one DelCommentRsp in a public mutable field, so code handed the holder can read or replace
 * the response.
 */
package com.tencent.qvrplay.protocol.qjce;

/**
 * Holder for struct DelCommentRsp.
 */
public final class DelCommentRspHolder
{
    public DelCommentRsp rsp;

    public DelCommentRspHolder()
    {
    }

    public DelCommentRspHolder(DelCommentRsp rsp)
    {
        this.rsp = rsp;
    }
}
