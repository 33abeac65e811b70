/*
 * Wraps one DelCommentReq in a public mutable field, so code given the holder can read or replace
 * the request.
 */
package com.tencent.qvrplay.protocol.qjce;

/**
 * Holder for struct DelCommentReq.
 */
public final class DelCommentReqHolder
{
    public DelCommentReq req;

    public DelCommentReqHolder()
    {
    }

    public DelCommentReqHolder(DelCommentReq req)
    {
        this.req = req;
    }
}
