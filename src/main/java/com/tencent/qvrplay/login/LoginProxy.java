/*
 * Process-wide login state: it holds the current identity, a backup of the previous one, and the
 * engine running the active login. login saves the current identity as the backup, picks an engine
 * and starts it; engines then call setIdentity on success or restorePreviousIdentity on failure or
 * cancel. Every write to identity and lastIdentity is made under lock, and getIdentity swaps a
 * null identity for the none identity. setIdentity writes WX and mobile QQ identities to storage
 * through LoginUtils, and clearIdentity erases that storage.
 */
package com.tencent.qvrplay.login;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.login.model.IdentityInfo;
import com.tencent.qvrplay.login.model.MoblieQIdentityInfo;
import com.tencent.qvrplay.login.model.NoneIdentityInfo;
import com.tencent.qvrplay.login.model.WXCodeIdentityInfo;
import com.tencent.qvrplay.login.model.WXIdentityInfo;
import com.tencent.qvrplay.login.utils.LoginConst;
import com.tencent.qvrplay.login.utils.LoginUtils;
import com.tencent.qvrplay.login.wxlogin.WxLoginEngine;
import com.tencent.qvrplay.presenter.module.GetUserInfoEngine;
import com.tencent.qvrplay.protocol.qjce.Ticket;
import com.tencent.qvrplay.utils.ApkUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号登陆模块代理
 */
public class LoginProxy {

    public static final String MOBILEQ_PACKAGE = "com.tencent.mobileqq";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String TAG = "LoginProxy";
    private static LoginProxy instance;
    private Object lock = new Object();
    /**
     * identity is the current login. lastIdentity is the one to restore if a login attempt fails
     * or is cancelled, and it is null when no backup exists.
     */
    private IdentityInfo identity;
    private IdentityInfo lastIdentity;
    private LoginBaseEngine engine;

    /**
     * @return 登陆代理单例
     */
    public static synchronized LoginProxy getInstance() {
        // Synchronized so that first callers share one instance. startEngine runs once, right
        // after the constructor has chosen an engine.
        if (instance == null) {
            instance = new LoginProxy();
            instance.startEngine();
        }
        return instance;
    }

    public LoginProxy() {
        // Picks the engine from stored credentials. A saved user id with a saved sig selects the
        // WX engine, and a user id without a sig selects the mobile QQ engine. With no user id,
        // engine stays null and startEngine does nothing.
        String openId = LoginUtils.getUserId();
        String accessToken = LoginUtils.getSig();
        if (!TextUtils.isEmpty(openId)) {
            if (!TextUtils.isEmpty(accessToken)) {
                engine = createEngine(LoginConst.IdentityType.WX);
            } else {
                engine = createEngine(LoginConst.IdentityType.MOBILEQ);
            }
        }
    }

    public void reset() {

    }

    public void switchEngine(LoginConst.IdentityType type) {
        // Changes only the engine; the identity and the bundle are untouched, and no login starts.
        engine = createEngine(type);
    }

    public IdentityInfo getIdentity() {
        synchronized (lock) {
            if (identity == null) {
                identity = NoneIdentityInfo.getInstance();
            }
            return identity;
        }
    }

    public LoginConst.IdentityType getIdentityType() {
        // Goes through getIdentity, so it reports the none identity's type rather than failing
        // when nothing is set.
        return getIdentity().getIdentityType();
    }

    public synchronized void setIdentity(IdentityInfo id) {
        // Computed before the swap because it compares id with the identity being replaced.
        boolean needUpdateUi = isIdentityChanged(id);
        synchronized (lock) {
            // Clearing the backup commits the login, so a later restorePreviousIdentity falls back
            // to the none identity.
            lastIdentity = null;
            identity = id == null ? NoneIdentityInfo.getInstance() : id;
        }
        // Only WX and mobile QQ identities reach storage; other types leave the stored ticket
        // unchanged.
        cacheIdentity();
        // User info is refreshed only on a real change, so setting an equal identity twice
        // triggers one refresh.
        if (needUpdateUi) {
            GetUserInfoEngine.init().refreshUserInfo();
        }
    }

    /**
     * Keeps the current identity as the backup without caching the new one or refreshing user
     * info, so restorePreviousIdentity can undo it.
     */
    public void backupAndSetIdentity(IdentityInfo id) {
        synchronized (lock) {
            lastIdentity = identity;
            identity = id == null ? NoneIdentityInfo.getInstance() : id;
        }
    }

    private boolean isIdentityChanged(IdentityInfo id) {
        boolean result = false;

        try {
            // The logging sits in a try block because id or the current identity may be null here,
            // and dereferencing it would otherwise throw before the checks below.
            Log.d(TAG, "id = " + id + " mId = " + this.identity);
            Log.d(TAG, "id.type = " + id.getIdentityType() + " mid.type = "
                    + this.identity.getIdentityType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Worked cases: a null, NONE or WXCODE id never counts as a change. From NONE or null, a
        // WX or MOBILEQ id always counts. From WXCODE, a WX id counts only if the code identity's
        // remember is true, and a MOBILEQ id always counts. Between WX and MOBILEQ, a type switch
        // counts, while the same type is compared with equals.
        if (id == null || id.getIdentityType() == LoginConst.IdentityType.NONE
                || id.getIdentityType() == LoginConst.IdentityType.WXCODE) {
            result = false;
        } else if (this.identity == null
                || this.identity.getIdentityType() == LoginConst.IdentityType.NONE) {
            result = id.getIdentityType() != LoginConst.IdentityType.WXCODE;
        } else if (this.identity.getIdentityType() == LoginConst.IdentityType.WXCODE) {
            if (id.getIdentityType() == LoginConst.IdentityType.WX) {
                result = ((WXCodeIdentityInfo) this.identity).remember ? true : false;
            } else if (id.getIdentityType() == LoginConst.IdentityType.MOBILEQ) {
                result = true;
            }
        } else if (this.identity.getIdentityType() == LoginConst.IdentityType.WX) {
            if (id.getIdentityType() == LoginConst.IdentityType.WX) {
                result = !((WXIdentityInfo) this.identity).equals((WXIdentityInfo) id);
            } else if (id.getIdentityType() == LoginConst.IdentityType.MOBILEQ) {
                result = true;
            }
        } else if (this.identity.getIdentityType() == LoginConst.IdentityType.MOBILEQ) {
            if (id.getIdentityType() == LoginConst.IdentityType.WX) {
                result = true;
            } else if (id.getIdentityType() == LoginConst.IdentityType.MOBILEQ) {
                result = !((MoblieQIdentityInfo) this.identity).equals((MoblieQIdentityInfo) id);
            }
        }
        return result;
    }

    public void clearIdentity() {
        synchronized (lock) {
            identity = NoneIdentityInfo.getInstance();
            // clearCache calls engine.onResume, which for the mobile QQ engine logs out of
            // WtLoginProcess, then writes nulls over the stored ticket; lastIdentity is left as
            // is.
            clearCache();
        }
    }

    public void restorePreviousIdentity() {
        synchronized (lock) {
            // Without a backup the user ends up logged out; a backup is used once and then
            // dropped.
            if (lastIdentity == null) {
                identity = NoneIdentityInfo.getInstance();
            } else {
                identity = lastIdentity;
                lastIdentity = null;
            }
        }
    }

    /**
     * @return 获取用户的Ticket信息
     */
    public Ticket getTicket() {
        synchronized (lock) {
            // A null identity is first replaced by the none identity, so the ticket is never read
            // from null.
            return identity != null ? identity.getTicket() :
                    (identity = NoneIdentityInfo.getInstance()).getTicket();
        }
    }

    public byte[] cryptWithIdentity(boolean encrypt, byte[] in) {
        synchronized (lock) {
            // encrypt true selects encrypt, and false selects decrypt; a null identity is first
            // replaced by the none identity.
            return encrypt ? (identity != null ? identity.encrypt(in)
                    : (identity = NoneIdentityInfo.getInstance()).encrypt(in))
                    : (identity != null ? identity.decrypt(in)
                    : (identity = NoneIdentityInfo.getInstance()).decrypt(in));
        }
    }

    public byte[] cryptWithNoneIdentity(boolean encrypt, byte[] in) {
        // Always uses the none identity, whatever login is current.
        return encrypt ? NoneIdentityInfo.getInstance().encrypt(in)
                : NoneIdentityInfo.getInstance().decrypt(in);
    }

    public void startEngine() {
        // For the mobile QQ engine, stopLogin asks WtLoginProcess to log in with its cached
        // ticket.
        if (engine != null) {
            engine.stopLogin();
        }
    }

    private boolean cacheIdentity() {
        if (identity.getIdentityType() == LoginConst.IdentityType.WX) {
            Log.d(TAG, "cacheIdentity cacheIdentity", new Exception());
            Log.d(TAG, "cacheIdentity", new Exception());
            WXIdentityInfo id = ((WXIdentityInfo) identity);
            LoginUtils.saveTicket(id.getOpenId(), id.getAccessToken(), id.getRefreshToken(),
                    id.getUnionId());
        } else if (identity.getIdentityType() == LoginConst.IdentityType.MOBILEQ) {
            MoblieQIdentityInfo id = ((MoblieQIdentityInfo) identity);
            // Mobile QQ stores only the account and uin, with the remaining three values null.
            LoginUtils.saveTicket(id.getAccount(), id.getUin(), null, null, null);
        }
        return true;
    }

    private boolean clearCache() {
        if (engine != null) {
            engine.onResume();
        }
        // Nulls are written in place of every stored ticket field.
        LoginUtils.saveTicket(null, null, null, null);
        return true;
    }

    public void handleTicket(Ticket ticket) {
        // Only WX tickets that carry a value are handled; any other ticket is ignored.
        if (ticket != null && ticket.type == LoginConst.IdentityType.WX.ordinal()
                && ticket.value != null) {
            IdentityInfo id = WXIdentityInfo.parseFromBytes(ticket.value);
            boolean needNotify = false;
            synchronized (lock) {
                // Read before setIdentity replaces the identity: listeners are told only when the
                // current identity is a WX code identity whose remember is false.
                needNotify = identity != null && identity.getIdentityType() == LoginConst.IdentityType.WXCODE ? !((WXCodeIdentityInfo) identity).remember
                        : false;
            }
            if (id != null) {
                setIdentity(id);
            } else {
                // A value that does not parse logs the user out to the none identity rather than
                // keeping the code identity.
                setIdentity(NoneIdentityInfo.getInstance());
            }
            if (needNotify) {
                // 1028: 登录成功事件, 1029: 登录失败事件
                int event = id != null ? 1028 : 1029;
                EventBus.getDefault()
                        .post(new EventDispatcher(event, LoginConst.LoginEgnineType.ENGINE_WX
                                .ordinal()));
                QLog.debug(TAG, "writetIdentityIfNeed UI_EVENT_LOGIN_SUCCESS");
                if (id != null) {
                    reportResult(true, "success");
                } else {
                    reportResult(false, "fail");
                }

            }
        }
    }

    private void reportResult(final boolean isSuccess, final String status) {
    }

    public Bundle getBundle() {
        // Null until the constructor, switchEngine or login has chosen an engine.
        return engine != null ? engine.getBundle() : null;
    }

    public void login(LoginConst.IdentityType type, Bundle bundle) {
        loginInternal(type, bundle, true);
    }

    public void loginInternal(LoginConst.IdentityType type, Bundle bundle, boolean async) {
        synchronized (lock) {
            // Backs up the current identity so the engine's failure or cancel path can restore it.
            lastIdentity = identity;
        }

        engine = createEngine(type);
        if (engine != null) {
            // The bundle is set before startLogin because the engines read it there.
            engine.setBundle(bundle);
            engine.startLogin();
        }
    }

    public void loginWithType(LoginConst.IdentityType type) {
        login(type, null);
    }

    private LoginBaseEngine createEngine(LoginConst.IdentityType type) {
        // Any type other than WX, including NONE and WXCODE, selects the mobile QQ engine.
        return type == LoginConst.IdentityType.WX ? WxLoginEngine.getInstance()
                : LoginMoblieQEngine.getInstance();
    }

    public boolean isLoggedIn() {
        synchronized (lock) {
            // NONE and WXCODE identities do not count as logged in.
            return identity != null && identity.getIdentityType() != LoginConst.IdentityType.NONE
                    && identity.getIdentityType() != LoginConst.IdentityType.WXCODE;
        }
    }

    public boolean isMobileQLogin() {
        synchronized (lock) {
            return identity != null
                    && identity.getIdentityType() == LoginConst.IdentityType.MOBILEQ;
        }
    }

    public boolean isWxLogin() {
        synchronized (lock) {
            return identity != null && identity.getIdentityType() == LoginConst.IdentityType.WX;
        }
    }

    public String getMobileQAccount() {
        synchronized (lock) {
            return identity != null
                    && identity.getIdentityType() == LoginConst.IdentityType.MOBILEQ ? ((MoblieQIdentityInfo) identity)
                    .getAccount() : null;
        }
    }

    public String getMobileQAccessToken() {
        // Returns the identity's extra data as the access token, and an empty string rather than
        // null when the login is not mobile QQ.
        synchronized (lock) {
            return identity != null
                    && identity.getIdentityType() == LoginConst.IdentityType.MOBILEQ ? ((MoblieQIdentityInfo) identity)
                    .getExtraData() : "";
        }
    }

    public String getMobileQRefreshToken() {
        synchronized (lock) {
            return identity != null
                    && identity.getIdentityType() == LoginConst.IdentityType.MOBILEQ ? ((MoblieQIdentityInfo) identity)
                    .getExtraInfo() : "";
        }
    }

    public long getMobileQUin() {
        synchronized (lock) {
            return identity != null
                    && identity.getIdentityType() == LoginConst.IdentityType.MOBILEQ ? ((MoblieQIdentityInfo) identity)
                    .getUin() : 0;
        }
    }

    public String getProfileName() {
        LoginUtils.ProfileInfo info = LoginUtils.getProfileInfo();
        // An empty nickname is returned as null.
        return info != null && !TextUtils.isEmpty(info.nickName) ? info.nickName : null;
    }

    public String getWxAccessToken() {
        synchronized (lock) {
            return identity != null && identity.getIdentityType() == LoginConst.IdentityType.WX ? ((WXIdentityInfo) identity)
                    .getAccessToken() : null;
        }
    }

    public String getWxOpenId() {
        synchronized (lock) {
            return identity != null && identity.getIdentityType() == LoginConst.IdentityType.WX ? ((WXIdentityInfo) identity)
                    .getOpenId() : null;
        }
    }

    public boolean isMobileQInstalled() {
        return ApkUtil.getInstalledPackageInfo(MOBILEQ_PACKAGE, 0) != null;
    }

    public boolean isMobileQSupported() {
        boolean supported = false;
        if (isMobileQInstalled()) {
            PackageManager pm = QQVRBrowserApp.getInstance().getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(MOBILEQ_PACKAGE, 0);
                // A null PackageInfo counts as supported; otherwise versions below 66 do not. A
                // package that is not installed gives false.
                supported = info == null || info.versionCode >= 66;
            } catch (PackageManager.NameNotFoundException e) {
                supported = false;
            }
        }
        return supported;
    }

    public boolean isWechatInstalled() {
        return ApkUtil.getInstalledPackageInfo(WECHAT_PACKAGE, 0) != null;
    }

    public int getMobileQVersionCode() {
        PackageInfo info = ApkUtil.getInstalledPackageInfo(MOBILEQ_PACKAGE, 0);
        // 0 when mobile QQ is not installed.
        return info != null ? info.versionCode : 0;
    }

    public void logout() {
        clearIdentity();
        LoginUtils.saveProfileInfo(null);
        synchronized (lock) {
            // clearIdentity leaves the backup in place, so it is dropped here and a later restore
            // cannot bring back the old login.
            lastIdentity = null;
        }
        // 登出事件
        EventBus.getDefault().post(new EventDispatcher(1032));
    }

    public void setWxIdentity(final String openId, final String accessToken,
            final String refreshToken, final String unionId) {
        // Sets the identity directly, without backup, caching or user-info refresh, and posts 1033
        // while still holding lock. An empty openId or accessToken leaves everything unchanged.
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
            synchronized (lock) {
                identity = new WXIdentityInfo(openId, accessToken, refreshToken, unionId);
                // 更新身份UI事件
                EventBus.getDefault()
                        .post(new EventDispatcher(1033));
            }
        }
    }

    public void setMobileQIdentity(MoblieQIdentityInfo info) {
        synchronized (lock) {
            // A null info is ignored rather than clearing the identity.
            if (info != null) {
                identity = info;
                // 更新身份UI事件
                EventBus.getDefault()
                        .post(new EventDispatcher(1033));
            }
        }
    }
}
