/*
 * Routes a login request to one of three screens by starting an intent action. A "dialog_code" of
 * 1 opens the code screen with the incoming extras. Otherwise the mobile app version code from
 * LoginProxy chooses quick sign-in or the password screen. The activity is registered on EventBus
 * from onCreate to onDestroy and finishes on the codes its handler lists.
 */
package com.tencent.qvrplay.login.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.login.utils.Bit;
import com.tencent.qvrplay.login.utils.LoginConst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WtLoginActivity extends Activity{
    private static final String TAG = "WtLoginActivity";
    private QLoginDialog loginDialog;
    private QCodeDialog codeDialog;
    private QQuickLoginDialog quickLoginDialog;

    private static final int quickLoginMinVersion = 0x53;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1, which takes the default branch.
        int type = getIntent().getIntExtra("dialog_code", -1);
        switch (type) {
            case 1:
                startAction("com.tencent.qvrplay.LOGIN_CODE",
                        getIntent().getExtras());
                break;
            default:
                int ver = LoginProxy.getInstance().getMobileQVersionCode();
                try {
                    // A version code of 0x53 (83) or higher picks quick sign-in. 82 or lower,
                    // including zero or negative values, picks the password screen.
                    if (ver >= quickLoginMinVersion) {
                        launchQuickLogin();
                    } else {
                        launchLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                break;
        }

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * An implicit intent by action alone; extras are copied when present, so the target screen
     * receives the same login-type and "uin" keys.
     */
    private void startAction(String action, Bundle extras) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    private void launchQuickLogin() throws Exception {
        try {
            // Nothing is started once the activity is finishing.
            if (!isFinishing() ) {
                Bundle extras = getIntent().getExtras();
                if(extras != null) {
                    int loginType = extras.getInt(LoginConst.LOGIN_TYPE_EXTRA, -1);
                    if(Bit.hasFlags(loginType,LoginConst.FLAG_SECONDARY)) {
                    }
                    if(Bit.hasFlags(loginType,LoginConst.FLAG_PRIMARY)) {
                    }
                }
                startAction("com.tencent.qvrplay.LOGIN_QUICK", extras);
            }
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    private void launchLogin() throws Exception {
        try {
            if (!isFinishing() ) {
                startAction("com.tencent.qvrplay.LOGIN", getIntent().getExtras());
            }
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QLog.debug("WtLoginActivity", "requestCode is "+requestCode+",resultCode is "+resultCode+ "data is "+data.toString());
        if(quickLoginDialog != null) {
            quickLoginDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Finishes on each listed code unless already finishing. 1030 is handled here, but neither
     * dialog in this package handles it.
     */
    @Subscribe
    public void handleUIEvent(EventDispatcher ed) {
        switch (ed.getEventCode()) {
            case 1018:
            case 1021:
            case 1030:
                Log.i(TAG, "wtlogin fail or cancel");
                if (!isFinishing())
                    finish();
                break;
            case 1017:
                Log.i(TAG, "wtlogin success");
                if (!isFinishing())
                    finish();
                break;
            default:
                break;
        }

    }
}
