/*
 * Runs the password sign-in screen: the user types an account and password, and submit passes them
 * to WtLoginProcess. Results come back as EventDispatcher events on EventBus, which reach
 * handleUIEvent while the window is attached. A need-image event puts the screen into picture-code
 * mode, where submit sends the typed code through the helper instead of the password; editing the
 * account or pressing cancel leaves that mode. Failure events are passed to a Handler created in
 * onCreate, which re-enables the inputs, clears the password unless the event's arg1 is -1000, and
 * toasts the payload. Success closes the screen.
 */
package com.tencent.qvrplay.login.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.login.WtLoginProcess;
import com.tencent.qvrplay.login.utils.Bit;
import com.tencent.qvrplay.login.utils.LoginConst;
import com.tencent.qvrplay.utils.HandlerUtils;
import com.tencent.qvrplay.utils.SystemUtils;

import oicq.wlogin_sdk.request.WUserSigInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 登录窗口
 */
public class QLoginDialog extends QBaseDialog {
    private final static String TAG = QLoginDialog.class.getSimpleName();
    private TextView titleView;
    private EditText pwdInput;
    private EditText userInput;
    private Button cancelButton;
    private Button submitButton;
    private Handler handler;
    private Toolbar toolbar2;
    private int loginType;
    private int loginSource;
    private LinearLayout codeLayout = null;
    private EditText codeInput = null;
    private ImageView codeImage = null;
    private ImageView refreshView = null;
    /**
     * Set from the need-image payload's "uin" key in showVerifyCode, and sent with each code check
     * and each picture refresh.
     */
    private String verifyUin = "";
    /**
     * True while the picture-code row is in use. It decides whether submit sends the code or the
     * password, and it stops showVerifyCode from repeating the prompt toast when a later image
     * arrives.
     */
    private boolean codeShown = false;

    private boolean softInputShown;
    private ImageView dividerView;

    /**
     * Attached to the account field in initViews. A pending picture code belongs to the old
     * account, so changing the account hides the row and resets codeShown; the next submit then
     * sends the password again.
     */
    private TextWatcher userTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Editing the account hides the verify code input again
            if (codeLayout != null && codeLayout.getVisibility() == View.VISIBLE) {
                codeShown = false;
                codeLayout.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Shared by the cancel button, the submit button and the refresh image, and dispatches on the
     * clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                    if (codeLayout != null) {
                        codeLayout.setVisibility(View.GONE);
                        dividerView.setVisibility(View.GONE);
                        codeShown = false;
                    }
                    // Cancel leaves code mode first and then stops the login engine.
                    WtLoginProcess.getInstance().stopEngine();
                    break;
                case R.id.btn_submit:
                    // The network check comes before both submit paths, so with no connection
                    // nothing is sent and the inputs stay enabled.
                    boolean hasInternet = SystemUtils.isNetworkConnected();
                    if (!hasInternet) {
                        Toast.makeText(QLoginDialog.this, R.string.network_unable,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // In code mode the account and password fields are not read. The code's bytes
                    // go to the helper with verifyUin, and the inputs stay disabled until a
                    // need-image or failure event re-enables them.
                    if (codeShown) {
                        if (TextUtils.isEmpty(codeInput.getText().toString())) {
                            showToast(getString(R.string.toast_need_code));
                            return;
                        }
                        // Disabling every input blocks a second submit while the request is
                        // pending.
                        setViewsEnabled(false);
                        showErrorTip(getString(R.string.toast_verify_code_waiting), -1L,
                                false);
                        final WUserSigInfo userSigInfo = new WUserSigInfo();
                        WtLoginProcess
                                .getInstance()
                                .getHelper()
                                .CheckPictureAndGetSt(
                                        verifyUin,
                                        codeInput.getText().toString()
                                                .getBytes(), userSigInfo);
                        break;
                    }
                    String qq = userInput.getText().toString();
                    String password = pwdInput.getText().toString();

                    // The account is checked before the password, so when both are empty only the
                    // missing-account toast shows.
                    if (TextUtils.isEmpty(qq)) {
                        showToast(getString(R.string.toast_need_username));
                        return;
                    }
                    if (TextUtils.isEmpty(password)) {
                        showToast(getString(R.string.toast_need_pwd));
                        return;
                    }
                    setViewsEnabled(false);
                    showErrorTip(getString(R.string.toast_login_wait), -1L, false);
                    // This is the same fixed id constant that QQuickLoginDialog sends for quick
                    // sign-in.
                    WtLoginProcess.getInstance().requestSigWithPasswd(1600000880L, qq, password);
                    break;
                case R.id.iv_refurbish:
                    // The old typed code is cleared before a new picture is requested for
                    // verifyUin, so a stale entry is not sent against the new image.
                    codeInput.setText("");
                    final WUserSigInfo userSigInfo = new WUserSigInfo();
                    WtLoginProcess.getInstance().getHelper().RefreshPictureData(verifyUin, userSigInfo);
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
        // Views exist only after setContentView, so initViews and initData must follow it.
        setContentView(R.layout.wtlogin_login);
        if (getExtras() != null) {
            // A missing key gives -1 for both fields; with no extras at all, both stay 0.
            loginType = getExtras().getInt(LoginConst.LOGIN_TYPE_EXTRA, -1);
            loginSource = getExtras().getInt(LoginConst.LOGIN_SOURCE_EXTRA, -1);
        }
        initViews();
        initData();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                QLog.debug(TAG, "handleMessage msg.what->" + msg.what);
                QLog.debug(TAG, "handleMessage msg.obj->" + msg.obj);
                // Only the relayed failure value is acted on. handleUIEvent rewrites both 1018 and
                // 1021 to this what, so both failures take this branch.
                if (msg.what == 1021) {
                    EventDispatcher ed = (EventDispatcher) msg.obj;

                    setViewsEnabled(true);
                    // An event whose arg1 is -1000 keeps the typed password; any other failure
                    // clears it before the toast.
                    if (ed.getArg1() != -1000) {
                        pwdInput.setText("");
                    }

                    showSoftInput();
                    String statusStr = (String) ed.getPayload();
                    showToast(statusStr);
                }

            }
        };

    }

    /**
     * With a "uin" extra the account is prefilled and focus moves to the password field, so the
     * delayed showSoftInput raises the keyboard for that field.
     */
    protected void initData() {
        titleView.setText("QQ登录");
        if(getExtras() != null && getExtras().containsKey("uin")) {
            userInput.setText(getExtras().getString("uin"));
            pwdInput.requestFocus();
        }
        showSoftInput();
    }

    /**
     * The keyboard is requested for the focused view, so a call while the keyboard is already up
     * leaves it shown. softInputShown records whether the request was accepted, and any error
     * is swallowed.
     */
    private void showSoftInput() {
        Log.d(TAG, "showSoftInput");
        // The focused view is looked up when the runnable fires, 500 ms after the call. Focus set
        // just before the call, as in initData, is therefore the focus that gets the keyboard.
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View focused = getCurrentFocus();
                    softInputShown = focused != null && manager.showSoftInput(focused, 0);
                } catch (Throwable tr) {
                    // Ignore me.
                }
            }
        }, 500L);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title);

        pwdInput = (EditText) findViewById(R.id.et_pwd);
        pwdInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the right drawable clears the password
                Drawable drawableRight = pwdInput
                        .getCompoundDrawables()[2];
                if (drawableRight != null
                        && event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right drawable. A tap counts only on
                    // ACTION_UP, with x beyond width minus right padding minus the icon width. For
                    // example, a 600 px field with 20 px padding and a 48 px icon clears the text
                    // for any x above 532.
                    if (event.getX() > pwdInput.getWidth()
                            - pwdInput.getPaddingRight()
                            - drawableRight.getIntrinsicWidth()) {
                        pwdInput.setText("");
                    }
                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement keep working.
                return false;
            }
        });

        userInput = (EditText) findViewById(R.id.et_user);
        userInput.addTextChangedListener(userTextWatcher);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        submitButton = (Button) findViewById(R.id.btn_submit);

        cancelButton.setTag(R.id.tma_st_slot_tag, "03_002");
        cancelButton.setOnClickListener(clickListener);
        submitButton.setTag(R.id.tma_st_slot_tag, "03_001");
        submitButton.setOnClickListener(clickListener);
        // errorLayout and toastText are not declared in this class. They are assigned here from
        // the layout, and handleUIEvent hides errorLayout.
        errorLayout = (RelativeLayout) findViewById(R.id.layout_err_msg);
        toastText = (TextView) findViewById(R.id.tv_toast_text);
        toolbar2 = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's back arrow also stops the login engine, after onBackPressed, as cancel
        // does.
        toolbar2.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                WtLoginProcess.getInstance().stopEngine();
            }
        });

        // codeLayout and dividerView are shown and hidden together in every place this class
        // changes them.
        codeLayout = (LinearLayout) findViewById(R.id.identifying_code_layout);
        codeInput = (EditText) findViewById(R.id.et_identifying_code);
        codeImage = (ImageView) findViewById(R.id.iv_code);
        refreshView = (ImageView) findViewById(R.id.iv_refurbish);
        dividerView = (ImageView) findViewById(R.id.iv_divider_two);
        refreshView.setOnClickListener(clickListener);
        refreshView.setTag(R.id.tma_st_slot_tag, "03_004");
        if (!Bit.hasFlags(loginType, LoginConst.FLAG_EXTRA) && !canCloseOnBack()) {
        }
    }

    private String joinKeyValue(String key, String value) {
        return (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) ? key + "="
                + value : "";
    }

    /**
     * Receives each EventDispatcher posted on the default EventBus while the window is attached.
     * The need-image code re-enables the inputs and shows the picture-code row. Both failure codes
     * become message 1021 for the handler. Success finishes the dialog unless it is already
     * finishing.
     */
    @Subscribe
    public void handleUIEvent(EventDispatcher ed) {
        Log.i(TAG, "msg.what=" + ed.getEventCode());
        switch (ed.getEventCode()) {
            case 1016:
                Log.i(TAG, "wtlogin need image");
                setViewsEnabled(true);
                errorLayout.setVisibility(View.GONE);
                showVerifyCode((Bundle) ed.getPayload());
                break;
            case 1018:
            case 1021:
                Log.i(TAG, "wtlogin fail");
                errorLayout.setVisibility(View.GONE);
                Message msg = new Message();
                msg.obj = ed;
                msg.what = 1021;
                handler.sendMessage(msg);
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

    /**
     * Fills the picture-code row from the payload. A "verify_pic" key means an earlier code was
     * rejected, so the old entry is cleared and an error toast shown. "uin" replaces verifyUin,
     * and "code" bytes, when present, become the image. A null Bundle changes nothing.
     */
    private void showVerifyCode(Bundle extra) {
        if (extra != null) {
            if (extra.containsKey("verify_pic")) {
                codeInput.setText("");
                showToast(getString(R.string.wtlogin_verify_code_err));
            }
            verifyUin = extra.getString("uin");
            byte[] byteArray = extra.getByteArray("code");
            // Without "code" bytes, the previous image stays in place.
            if (byteArray != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0,
                        byteArray.length);
                codeImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
            if (codeLayout != null) {
                codeLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                // The need-code toast shows only for the first image; later images, from a refresh
                // or a rejected code, find codeShown already true and skip it.
                if (!codeShown) {
                    codeShown = true;
                    showToast(getString(R.string.toast_need_code));
                }
            }
        }
    }

    /**
     * Registration must pair with onWindowDetached, because EventBus throws if the same subscriber
     * registers twice.
     */
    @Override
    public void onWindowAttached() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onWindowDetached() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Switches all six interactive views together: both submit paths disable them, and the
     * need-image and failure paths re-enable them.
     */
    private void setViewsEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
        cancelButton.setEnabled(enabled);
        pwdInput.setEnabled(enabled);
        userInput.setEnabled(enabled);
        codeInput.setEnabled(enabled);
        refreshView.setEnabled(enabled);
    }

}
