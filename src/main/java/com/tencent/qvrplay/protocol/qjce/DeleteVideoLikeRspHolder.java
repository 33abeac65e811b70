/*
 * Wraps one DeleteVideoLikeRsp in a public mutable field, so code given the holder can read or
 * replace the response.
 */
package com.tencent.qvrplay.protocol.qjce;

/**
 * Holder for struct DeleteVideoLikeRsp.
 */
public final class DeleteVideoLikeRspHolder
{
    public DeleteVideoLikeRsp rsp;

    public DeleteVideoLikeRspHolder()
    {
    }

    public DeleteVideoLikeRspHolder(DeleteVideoLikeRsp rsp)
    {
        this.rsp = rsp;
    }
}
