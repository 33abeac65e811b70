/*
 * Mobile QQ login engine, a lazily created singleton that forwards each engine call to the
 * WtLoginProcess singleton. startLogin uses fastLogin when the bundle's FROM_EXTRA is
 * STATE_ONE_ALT and opens the login activity otherwise. onResume logs out, and stopLogin logs in
 * with the cached ticket.
 */
package com.tencent.qvrplay.login;

import android.util.Log;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.login.utils.LoginConst;

/**
 * 登陆引擎 MobileQ引擎
 */
public class LoginMoblieQEngine extends LoginBaseEngine {

    private static final String APP_ID_MOBILEQ = "03_001";
    public static String LOGIN_PROCESS_NAME = "com.tencent.mobileassistant_login";
    private static LoginMoblieQEngine instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized LoginMoblieQEngine getInstance() {
        if (instance == null) {
            instance = new LoginMoblieQEngine();
        }
        return instance;
    }

    private LoginMoblieQEngine() {

    }

    @Override
    public void startLogin() {
        // A null bundle, or one without FROM_EXTRA, takes the activity path, which receives the
        // bundle as is, possibly null.
        if (bundle != null && bundle.containsKey(LoginConst.FROM_EXTRA)
                && bundle.getInt(LoginConst.FROM_EXTRA) == LoginConst.STATE_ONE_ALT) {
            WtLoginProcess.getInstance().fastLogin(bundle);
        } else {
            WtLoginProcess.getInstance().startLoginActivity(QQVRBrowserApp.getInstance(), bundle);
            Log.d("jdoe", "mBundle is null");
        }
    }

    private void reset() {

    }

    private void release() {

    }

    @Override
    public LoginConst.LoginEgnineType getEngineType() {
        return LoginConst.LoginEgnineType.ENGINE_MOBILE_QQ;
    }

    @Override
    public void onResume() {
        WtLoginProcess.getInstance().logout();
    }

    @Override
    public void stopLogin() {
        WtLoginProcess.getInstance().loginWithCachedTicket();
    }

    public void loginWithUin(long uin) {
        WtLoginProcess.getInstance().getOpenKey(uin);
    }

    public void restartLogin() {
        startLogin();
    }

}
