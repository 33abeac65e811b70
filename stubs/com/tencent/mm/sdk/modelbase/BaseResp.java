package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * WeChat sign-in stand-in (not rebuilt): the answer the WeChat app sends back to the app's
 * WXEntryActivity, carried in the intent's extras (toBundle / IWXAPI.handleIntent).
 */
public abstract class BaseResp {
    public static final String KEY_TYPE = "wx_resp_type";
    static final String KEY_ERR_CODE = "wx_resp_err_code";
    static final String KEY_ERR_STR = "wx_resp_err_str";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;

    public void toBundle(Bundle bundle) {
        bundle.putString(KEY_TYPE, getClass().getName());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
    }
}
