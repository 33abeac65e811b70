package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * WeChat sign-in stand-in (not rebuilt). It signs nobody in: WeChat counts as installed only when
 * the package manager knows the WeChat package, a request is only accepted then (and goes
 * nowhere), and a response arrives only when someone, as the WeChat app would, starts the app's
 * WXEntryActivity with a response's extras (BaseResp.toBundle).
 */
public class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext());
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return req != null && isWXAppInstalled();
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent != null ? intent.getExtras() : null;
            String type = extras != null ? extras.getString(BaseResp.KEY_TYPE) : null;
            if (type == null || handler == null) {
                return false;
            }
            try {
                BaseResp resp = (BaseResp) Class.forName(type).newInstance();
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
