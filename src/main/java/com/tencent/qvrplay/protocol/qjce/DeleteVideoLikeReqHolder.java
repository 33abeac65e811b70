/*
 * Wraps one DeleteVideoLikeReq in a public mutable field, so code handed the holder can read or
 * replace the request.
 */
package com.tencent.qvrplay.protocol.qjce;

/**
 * Holder for struct DeleteVideoLikeReq.
 */
public final class DeleteVideoLikeReqHolder
{
    public DeleteVideoLikeReq req;

    public DeleteVideoLikeReqHolder()
    {
    }

    public DeleteVideoLikeReqHolder(DeleteVideoLikeReq req)
    {
        this.req = req;
    }
}
