/*
 * Shared base for login engines. Subclasses implement startLogin, stopLogin and getEngineType, and
 * call the protected helpers here when a login ends. The success helpers hand the new identity to
 * the LoginProxy singleton and then post event 1028 on the default EventBus. The failure and
 * cancel helpers make LoginProxy roll back to the identity backed up before the attempt, then post
 * 1029 or 1030. Every event posted here carries the ordinal of getEngineType, so receivers can
 * tell which engine sent it.
 */
package com.tencent.qvrplay.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.login.model.MoblieQIdentityInfo;
import com.tencent.qvrplay.login.model.WXCodeIdentityInfo;
import com.tencent.qvrplay.login.model.WXIdentityInfo;
import com.tencent.qvrplay.login.utils.LoginConst;

import org.greenrobot.eventbus.EventBus;

/**
 * 所有第三方登录引擎的基类
 */
public abstract class LoginBaseEngine {

    private static final String KEY_LOGIN_SCENE = "login_scene";
    private static final String KEY_LOGIN_SOURCE_SCENE = "login_source_scene";
    protected Bundle bundle;
    private String TAG = "LoginBaseEngine";

    /**
     * An empty code is ignored. Otherwise a WX code identity is stored, but no success event is
     * posted here.
     */
    protected void loginWithWxCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            LoginProxy.getInstance()
                    .setIdentity(new WXCodeIdentityInfo(code, false));
        }
    }

    /**
     * 设置登录用到的Bundle，并重置登录场景
     */
    public void setBundle(Bundle bundle) {
        // The Bundle object itself is kept, so the animation and scene keys reset below are also
        // seen by the caller holding it. A null bundle is stored as is.
        this.bundle = bundle;
        if (this.bundle != null) {
            this.bundle.putInt(LoginConst.LOGIN_ANIM_EXTRA, 0);
            this.bundle.putInt(KEY_LOGIN_SCENE, 0);
            this.bundle.putInt(KEY_LOGIN_SOURCE_SCENE, 0);
        }
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    /**
     * 开始登录
     */
    public abstract void startLogin();

    /**
     * 获取引擎类型
     */
    public abstract LoginConst.LoginEgnineType getEngineType();

    /**
     * 停止登陆
     */
    public abstract void stopLogin();

    public void onResume() {
    }

    ;

    private void onEvent(int event) {
    }

    ;

    /**
     * 清理资源
     */
    public void onDestroy() {

    }

    protected void loginWithWx(String openId, String accessToken, String refreshToken) {
        // Both openId and accessToken must be non-empty before the identity is set and success is
        // posted; reportResult runs in either case.
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
            LoginProxy.getInstance().setIdentity(new WXIdentityInfo(openId, accessToken,
                    refreshToken, null));
            dispatchLoginSuccessEvent(false);
        }
        reportResult(true, "success");

    }

    protected void onMobileQLoginSuccess(String account, long uin, byte[] sig, byte[] key,
                                         byte[] cookie,
                                         String extraInfo, boolean fromMobileQ) {
        Log.d(TAG, "onLoginSuccess");
        // The identity is built only when sig, key and cookie are all present; otherwise nothing
        // is set and no event is sent.
        if (sig != null && key != null && cookie != null) {
            LoginProxy
                    .getInstance()
                    .setIdentity(
                            new MoblieQIdentityInfo(account, sig, cookie, key, extraInfo, uin));
            dispatchLoginSuccessEvent(fromMobileQ);
        }
    }

    protected void handleLoginSuccess(MoblieQIdentityInfo identity, boolean fromMobileQ) {
        Log.d(TAG, "onLoginSuccess");
        if (identity != null) {
            // A login that comes from mobile QQ goes through setMobileQIdentity, which replaces
            // the identity and posts 1033 without caching it or refreshing user info. Other logins
            // go through setIdentity.
            if (!fromMobileQ) {
                LoginProxy.getInstance().setIdentity(identity);
            } else {
                LoginProxy.getInstance().setMobileQIdentity(identity);
            }
            dispatchLoginSuccessEvent(fromMobileQ);
        }
    }

    protected void clearIdentity() {
        LoginProxy.getInstance().clearIdentity();
    }

    protected void onLoginFail() {
        Log.d(TAG, "onLoginFail");
        // The pre-login identity is restored first, so listeners of the failure event already see
        // it in place.
        LoginProxy.getInstance().restorePreviousIdentity();
        // 登录失败事件
        dispatchEvent(1029);
        reportResult(false, "fail");
    }

    protected void onLoginCancel() {
        Log.d(TAG, "onLoginCancel");
        LoginProxy.getInstance().restorePreviousIdentity();
        // 登录取消事件
        dispatchEvent(1030);
        reportResult(false, "cancel");
    }

    protected void dispatchEvent(int eventID) {
        EventBus.getDefault().post(new EventDispatcher(eventID, getEngineType().ordinal()));

    }

    protected void dispatchLoginSuccessEvent(boolean fromMobileQ) {
        // 1028: 登录成功事件; 1 为手Q回调, 2 为其他
        EventBus.getDefault()
                .post(new EventDispatcher(1028,
                        getEngineType().ordinal(),
                        fromMobileQ ? 1 : 2));
        QLog.debug(TAG, "dispatchLoginSuccessEvent UI_EVENT_LOGIN_SUCCESS");
    }

    private void reportResult(final boolean isSuccess, final String status) {

    }
}
