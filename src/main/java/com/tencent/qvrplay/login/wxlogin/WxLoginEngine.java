/*
 * Runs a WeChat authorization login as a lazily created singleton that subscribes itself to the
 * default EventBus. startLogin checks that WeChat is installed and at least minWxVersion, then
 * sends a SendAuth request and marks the login as in progress; otherwise it posts an
 * EventDispatcher event. onResp receives the WeChat response, passes the auth code on and requests
 * the user profile, keeping the returned request id. handleUIEvent matches later bus events
 * against that id to close the progress dialog and, for one event code, report failure. stopLogin
 * copies stored credentials into LoginProxy.
 */
package com.tencent.qvrplay.login.wxlogin;

import android.app.Dialog;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.login.LoginBaseEngine;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.login.utils.LoginConst;
import com.tencent.qvrplay.login.utils.LoginUtils;
import com.tencent.qvrplay.presenter.module.GetUserInfoEngine;
import com.tencent.qvrplay.utils.ApkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WxLoginEngine extends LoginBaseEngine {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";
	private static WxLoginEngine instance;

	/**
	 * Passed to ApkUtil.isPackageAtLeastVersion for the WeChat package; below it startLogin sends
	 * nothing and posts the 1006 event instead.
	 */
	private final int minWxVersion = 350;

	private boolean loginInProgress = false;
	private int pendingRequestId = -1; // -1 means none
	/**
	 * Id returned by refreshUserInfo; handleUIEvent acts only on events whose arg1 equals it and
	 * then resets it to -1, so a repeated event is ignored.
	 */
	private int userInfoRequestId = -1;
	private static final String UNUSED_CODE = "03_001";
	/**
	 * Static, so every instance shares it; the post-increment in nextRequestCode hands out 1, then
	 * 2, and so on.
	 */
	private static int requestCounter = 1;// request code 默认是从1开始的

	private Dialog progressDialog = null;

	private final String logTag = "WxLoginEngine";

	public WxLoginEngine() {
		// Needed for the @Subscribe handler to receive events; every constructed instance
		// registers, and nothing in this class unregisters.
		EventBus.getDefault().register(WxLoginEngine.this);

	}

	public static synchronized WxLoginEngine getInstance() {
		if (instance == null) {
			instance = new WxLoginEngine();
		}
		return instance;
	}

	public boolean isLoginInProgress() {
		return loginInProgress;
	}

	public void resetLoginState() {
		loginInProgress = false;
	}

	@Override
	public void startLogin() {
		verifyState();
		QLog.debug(logTag, "WXEntryActivity--login--start");

		// Clears any earlier attempt first, so a failed version check or a failed send leaves
		// loginInProgress false.
		loginInProgress = false;
		pendingRequestId = -1;

		try {

			IWXAPI api = WXAPIFactory.createWXAPI(QQVRBrowserApp.getInstance(),		"YOUR_WX_APP_ID", false);
			if (ApkUtil.isPackageAtLeastVersion(WECHAT_PACKAGE, minWxVersion) &&
					api.isWXAppInstalled()) {
				api.registerApp("YOUR_WX_APP_ID");

				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo,snsapi_snsevent";
				req.state = "none";
				QLog.debug(logTag, "WXEntryActivity--login--send--request");

				// The request counts as in progress only when sendReq accepts it.
				if (api.sendReq(req)) {
					loginInProgress = true;
					pendingRequestId = nextRequestCode();
				} else {
					onLoginFail();
				}
			} else {
					EventBus.getDefault().post(new EventDispatcher(1006));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void verifyState() {
		if (bundle == null) {

		}
	}

	protected synchronized int nextRequestCode() {
		return requestCounter++;
	}

	private void dismissDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {

		}
		progressDialog = null;
	}

	private void requestUserInfo() {
		QLog.debug(logTag, "WXEntryActivity--requireUserInfo");
		userInfoRequestId = GetUserInfoEngine.init().refreshUserInfo();

	}

	public void onResp(BaseResp rsp) {
		QLog.debug(logTag, "WXEntryActivity--onResp rsp.errCode = " + rsp.errCode);
		pendingRequestId = -1;
		if (rsp.errCode == BaseResp.ErrCode.ERR_OK) {
			// An OK response of any other type is ignored.
			if (rsp instanceof SendAuth.Resp) {
				SendAuth.Resp resq = (SendAuth.Resp) rsp;
				Log.d(logTag, "onResp = " + (TextUtils.isEmpty(resq.code) ? "" : "***"));
				loginWithWxCode(resq.code);
				// The profile is requested only when a code arrived; an empty code is reported as
				// a failure.
				if (!TextUtils.isEmpty(resq.code)) {
					requestUserInfo();
				}else {
					onLoginFail();
				}
			}
		} else if (rsp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL || rsp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
			onLoginCancel();
		} else {
			onLoginFail();
		}
	}

	@Subscribe
	public void handleUIEvent(EventDispatcher message) {
		switch (message.getEventCode()) {
			case 1024:
				QLog.debug(logTag, "WXEntryActivity--getUserInfo Success");
				if (this.userInfoRequestId == message.getArg1()) {
					this.userInfoRequestId = -1;
					dismissDialog();
				}
				break;
			case 1025:
				if (this.userInfoRequestId == message.getArg1()) {
					this.userInfoRequestId = -1;
					dismissDialog();
					onLoginFail();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public LoginConst.LoginEgnineType getEngineType() {
		return LoginConst.LoginEgnineType.ENGINE_WX;
	}

	@Override
	public void stopLogin() {
		String userId = LoginUtils.getUserId();
		String sigStr = LoginUtils.getSig();
		String refreshToken = LoginUtils.getRefreshToken();
		String unionId = LoginUtils.getUnionId();
		// Identity is pushed only when both user id and sig are present; refresh token and union
		// id may be empty.
		if (!TextUtils.isEmpty(userId)
				&& !TextUtils.isEmpty(sigStr)){
			LoginProxy.getInstance().setWxIdentity(userId, sigStr, refreshToken, unionId);
		}
	}
}
