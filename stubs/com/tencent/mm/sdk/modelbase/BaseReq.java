package com.tencent.mm.sdk.modelbase;

/**
 * WeChat sign-in stand-in (not rebuilt): a request the app hands to the WeChat app.
 */
public abstract class BaseReq {
    public String transaction;
}
