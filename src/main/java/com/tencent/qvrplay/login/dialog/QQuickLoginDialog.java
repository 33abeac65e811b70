/*
 * Runs quick sign-in by handing off to another installed app. startQuickLogin makes an RSA key
 * pair on a worker thread and sends the public key with fixed ids in an intent. onActivityResult
 * then decrypts the returned buffer with the stored private key and passes it, with the returned
 * account, to the helper's GetStWithPasswd. onCreate starts this flow at once, or, when
 * FLAG_SECONDARY is set, shows a chooser with a quick sign-in row and a row that closes the
 * dialog. Sign-in outcomes then arrive as EventBus events in handleUIEvent while the window is
 * attached.
 */
package com.tencent.qvrplay.login.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.login.WtLoginProcess;
import com.tencent.qvrplay.login.utils.Bit;
import com.tencent.qvrplay.login.utils.LoginConst;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.RSACrypt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QQuickLoginDialog extends QBaseDialog {
    private static final String TAG = QQuickLoginDialog.class.getSimpleName();

    private LinearLayout wxAccountLayout = null;
    private LinearLayout qqLoginLayout = null;
    private TextView titleView = null;
    private Context context = null;
    private LoadingView loadingView = null;

    /**
     * Read from the login-type extra, defaulting to 0, meaning no flags, when the key or the
     * extras are missing.
     */
    private int loginFlags;
    private int loginState;
    private LinearLayout loginLayout;

    /**
     * Written by the worker in startQuickLogin and read in onActivityResult, so decryption uses
     * the private half of the latest generated pair.
     */
    private RSACrypt rsaCrypt = null;
    private byte[] privateKey = null;
    private byte[] publicKey = null;

    /**
     * The quick sign-in row starts the hand-off again; the other row closes the dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.qq_login_Layout:
                    startQuickLogin();
                    break;
                case R.id.wx_account_login_Layout:
                    finish();
                    break;
            }
            if (view.getTag(R.id.tma_st_slot_tag) instanceof String) {
                String tma_st_slot_tag_value = (String) view.getTag(R.id.tma_st_slot_tag);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (getExtras() != null) {
            loginFlags = getExtras().getInt(LoginConst.LOGIN_TYPE_EXTRA, 0);
        }
        this.dimAmount = -0.04687f;
        setContentView(R.layout.wtlogin_quicklogin);
        initView();
        // With FLAG_SECONDARY the choice rows show and nothing starts until a tap. Without it the
        // hand-off starts at once, behind the loading view.
        if (Bit.hasFlags(loginFlags, LoginConst.FLAG_SECONDARY)) {
            showLoading(false);
        } else {
            startQuickLogin();
        }
    }


    private void initView() {
        Log.i("xjp", "[" + TAG + "] ---> initView");
        wxAccountLayout = (LinearLayout) findViewById(R.id.wx_account_login_Layout);
        qqLoginLayout = (LinearLayout) findViewById(R.id.qq_login_Layout);
        titleView = (TextView) findViewById(R.id.title);
        // This is an exact comparison, not Bit.hasFlags, so flags holding FLAG_SECONDARY plus any
        // other bit keep the default title.
        if (LoginConst.FLAG_SECONDARY == loginFlags && (canCloseOnBack())) {
            titleView.setText(context.getResources().getString(R.string.wtlogin_title_select_login_type));
        }
        // With FLAG_EXTRA, or when back cannot close the dialog, the close row is hidden and the
        // quick row's top margin is zeroed, so it sits alone at the top.
        if (Bit.hasFlags(loginFlags, LoginConst.FLAG_EXTRA) || !canCloseOnBack()) {
            wxAccountLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams qqLayoutParams = (LinearLayout.LayoutParams) qqLoginLayout
                    .getLayoutParams();
            if (qqLayoutParams != null) {
                qqLayoutParams.topMargin = 0;
                qqLoginLayout.setLayoutParams(qqLayoutParams);
            }
        }
        qqLoginLayout.setOnClickListener(clickListener);
        qqLoginLayout.setTag(R.id.tma_st_slot_tag, "03_001");
        wxAccountLayout.setOnClickListener(clickListener);
        wxAccountLayout.setTag(R.id.tma_st_slot_tag, "03_003");
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loginLayout = (LinearLayout) findViewById(R.id.layout_login);
    }


    private String joinKeyValue(String key, String value) {
        return (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) ? key + "="
                + value : "";
    }

    /**
     * Each call shows one of the loading view and the login rows and hides the other.
     */
    private void showLoading(boolean show) {
        if (loadingView != null) {
            Log.i(TAG, "[showloading] ---> flag = " + show);
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (loginLayout != null) {
            loginLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Pause before the worker builds the intent. It is static, so every instance shares it.
     */
    private static int delayMillis = 50;

    private void startQuickLogin() {
        showLoading(true);
        TemporaryThreadManager.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                try {
                    // The sleep and the key generation run on the pool thread, not the UI thread.
                    Thread.sleep(delayMillis);
                    Intent intent = new Intent();
                    intent.setClassName("com.tencent.mobileqq",
                            "com.tencent.open.agent.AgentActivity");
                    // Each attempt makes a new key pair, and a repeated tap overwrites the stored
                    // keys.
                    QQuickLoginDialog.this.rsaCrypt = new RSACrypt(
                            QQuickLoginDialog.this.getApplicationContext());
                    QQuickLoginDialog.this.rsaCrypt.GenRSAKey();
                    QQuickLoginDialog.this.privateKey = QQuickLoginDialog.this.rsaCrypt
                            .get_priv_key();
                    QQuickLoginDialog.this.publicKey = QQuickLoginDialog.this.rsaCrypt
                            .get_pub_key();

                    // Only "publickey" changes between attempts; the other entries are constants.
                    Bundle bundle = new Bundle();
                    bundle.putLong("dstSsoVer", 1);
                    bundle.putLong("dstAppid", 1600000880L);
                    bundle.putLong("subDstAppid", 1L);
                    bundle.putByteArray("dstAppVer",
                            new String("1").getBytes());
                    bundle.putByteArray("publickey",
                            QQuickLoginDialog.this.publicKey);
                    intent.putExtra("key_params", bundle);
                    intent.putExtra("key_action", "action_quick_login");
                    // Request code 256 is sent, but onActivityResult does not compare requestCode.
                    QQuickLoginDialog.this.startActivityForResult(intent, 256);// 跳转到快速登录QQ界面
                } catch (InterruptedException e) {
                    Log.i(TAG, "[quickLogin] ---> InterruptedException");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A cancelled result stops the engine and closes the dialog. Otherwise a nonzero
     * "quicklogin_ret" is reported through onLoginError with that code, and a missing buffer with
     * -1. A good result decrypts the buffer and requests sign-in. Any exception, including null
     * data or extras, reports -1 with its message and closes the dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            WtLoginProcess.getInstance().stopEngine();
            finish();
        } else {
            try {
                int quickloginRet = data.getExtras().getInt("quicklogin_ret");
                if (quickloginRet != 0) {
                    WtLoginProcess.getInstance().onLoginError("",
                            new ErrMsg(quickloginRet, "快速登录", "快速登录失败", ""), -1);
                    // The toast uses the application context because the dialog finishes right
                    // after.
                    Toast.makeText(QQVRBrowserApp.getInstance(), getString(R.string.login_fail),
                            Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    final String qqUin = data.getExtras().getString("quicklogin_uin");
                    byte[] qqCode = data.getExtras().getByteArray("quicklogin_buff");
                    if (qqCode == null) {
                        WtLoginProcess.getInstance().onLoginError("",
                                new ErrMsg(-1, "快速登录", "快速登录失败", ""), -1);
                        finish();
                    } else {
                        final WUserSigInfo userSigInfo = new WUserSigInfo();
                        // A new RSACrypt here only decrypts; the result still depends on
                        // privateKey from startQuickLogin.
                        if (rsaCrypt == null) {
                            rsaCrypt = new RSACrypt(getApplicationContext());
                        }
                        LoginProxy.getInstance().switchEngine(LoginConst.IdentityType.MOBILEQ);
                        userSigInfo._fastLoginBuf = rsaCrypt.DecryptData(
                                privateKey, qqCode);
                        WtLoginProcess.getInstance()
                                .getHelper()
                                .GetStWithPasswd(qqUin, 1600000880L,
                                        1L,
                                        WtLoginProcess.sigMap, "", userSigInfo);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(QQVRBrowserApp.getInstance(), getString(R.string.login_fail),
                        Toast.LENGTH_LONG).show();
                WtLoginProcess.getInstance().onLoginError("",
                        new ErrMsg(-1, "快速登录", "快速登录失败", e.getMessage()), -1);
                finish();
            }
        }
    }

    @Override
    public void onWindowAttached() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onWindowDetached() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 1018, which toasts its String payload, and 1017 close the dialog; 1016 hands over to the
     * picture-code screen; every other code is ignored.
     */
    @Subscribe
    public void handleUIEvent(EventDispatcher ed) {
        switch (ed.getEventCode()) {
            case 1018:
                final String statusStr = ((String) ed.getPayload());
                Toast.makeText(QQVRBrowserApp.getInstance().getApplicationContext(),
                        statusStr, Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 1017:
                finish();
                break;
            case 1016:
                // The QQ sign-in asks for a picture code: the code screen takes over.
                Bundle codeBundle = (Bundle) ed.getPayload();
                // WtLoginActivity treats a "dialog_code" of 1 as a request for the code screen
                // action.
                codeBundle.putInt("dialog_code", 1);
                WtLoginProcess.getInstance().startLoginActivity(this, codeBundle);
                finish();
                break;
        }
    }
}
