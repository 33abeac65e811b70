/*
 * Receives WeChat SDK callbacks. It registers the app on creation and hands the launching intent,
 * and any later intent, to handleIntent, which calls back onReq or onResp. A response is forwarded
 * to WxLoginEngine only while a login is in progress, and the login state is reset afterward.
 * Requests are ignored, and the activity finishes after every response.
 */
package com.tencent.qvrplay.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.qvrplay.login.wxlogin.WxLoginEngine;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static String TAG = "WXEntryActivity";
	
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "WXEntryActivity--onCreate");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }
    
    @Override  
	protected void onDestroy() {  
		super.onDestroy();
		Log.d(TAG, "WXEntryActivity--onDestroy--configuration "+getChangingConfigurations());
		if (api != null) {
			// The null check covers a destroy that runs before onCreate has assigned api.
			api.unregisterApp();
		}
}

	@Override  
	protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
        // setIntent makes getIntent return this newer intent from now on.
        setIntent(intent);  
        api.handleIntent(intent, this);
	}
    
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "WXEntryActivity--onResp");
		if (WxLoginEngine.getInstance().isLoginInProgress()) {
			WxLoginEngine.getInstance().onResp(resp);
			WxLoginEngine.getInstance().resetLoginState();
		}
		// The activity finishes whether or not the response belonged to a login.
		finish();
	}
}
