/*
 * Login screen that offers WeChat and QQ sign-in and closes itself when the login flow reports an
 * outcome over EventBus. Each button only hands a request Bundle to LoginProxy; the result arrives
 * later through handleEvent, which records success and finishes the activity. finish sends a
 * login-success broadcast only when that success flag was set, so callers waiting on the broadcast
 * hear nothing on failure or cancel. The activity is registered with EventBus from onCreate to
 * onDestroy.
 */
package com.tencent.qvrplay.login.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseActivity;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.login.utils.LoginConst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 应用登录页
 *
 */
public class LoginActivity extends BaseActivity {

    private Button wxLoginButton;

    private Button qqLoginButton;

    private View blankView;

    /**
     * Written by handleEvent and read by finish; stays false unless the success event arrives
     * before the activity closes.
     */
    private boolean loginSucceeded = false;
    private static String TAG = "LoginActivity";
    private IWXAPI wxApi;
    /**
     * Extra key of the boolean carried by the login-success broadcast sent from finish.
     */
    public static final String EXTRA_LOGIN_RESULT = "result_login_succ";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login);

        // 微信 API
        wxApi = WXAPIFactory.createWXAPI(
                getApplicationContext(), "YOUR_WX_APP_ID", false);
        // Registered with the same app id used to create the API object just above.
        wxApi.registerApp("YOUR_WX_APP_ID");

        wxLoginButton = (Button) findViewById(R.id.login_wx);
        blankView = findViewById(R.id.login_blank);

        // When WeChat is not installed its button becomes INVISIBLE, which keeps its space, and
        // the blank placeholder view is shown.
        if (!wxApi.isWXAppInstalled()) {
            wxLoginButton.setVisibility(View.INVISIBLE);
            blankView.setVisibility(View.VISIBLE);
        }

        qqLoginButton = (Button) findViewById(R.id.login_qq);

        wxLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "微信登录");
                Bundle bundle = new Bundle();
                // Only the login origin is passed for WeChat; the QQ path below also adds a login
                // type.
                bundle.putInt(LoginConst.KEY_LOGIN_FROM, LoginConst.LOGIN_FROM_APP);
                LoginProxy.getInstance().login(LoginConst.IdentityType.WX, bundle);
            }
        });

        qqLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "QQ登录");
                Bundle bundle = new Bundle();
                bundle.putInt(LoginConst.KEY_QQ_LOGIN_TYPE, LoginConst.QQ_LOGIN_TYPE_DEFAULT);
                bundle.putInt(LoginConst.KEY_LOGIN_FROM, LoginConst.LOGIN_FROM_APP);
                LoginProxy.getInstance().login(LoginConst.IdentityType.MOBILEQ, bundle);
            }
        });
        // Runs after the click listeners are set. onDestroy calls unregisterEventBus before
        // super.onDestroy.
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the registration at the end of
        // onCreate so events stop reaching a destroyed activity.
        unregisterEventBus();
        super.onDestroy();
    }

    /**
     * Any call to finish, including a back press, passes through here; the broadcast depends only
     * on loginSucceeded.
     */
    @Override
    public void finish() {
        // 登录成功后，才发送广播通知
        if(loginSucceeded){
            Intent intent = new Intent("com.tencent.qvrplay.login_succ");
            intent.putExtra(EXTRA_LOGIN_RESULT, true);
            sendBroadcast(intent);
            QLog.debug(TAG,"sendBroadcast");
        }
        super.finish();
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every EventDispatcher posted on the default EventBus while this activity is
     * registered.
     */
    @Subscribe
    public void handleEvent(EventDispatcher eventDispatcher) {
        Log.d(TAG, "event = " + eventDispatcher.getEventCode());
        switch (eventDispatcher.getEventCode()) {
            // 登录成功
            case 1028:
                // The flag must be set before finish runs, because finish reads it to decide on
                // the broadcast.
                loginSucceeded = true;
                // The isFinishing check stops a second finish call when an event arrives while the
                // activity is already closing.
                if(!isFinishing()){
                    finish();
                }
                break;
            // Both codes close the screen without marking success, so no broadcast is sent.
            case 1029:
            case 1030:
                if (!isFinishing()) {
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
