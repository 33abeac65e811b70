/*
 * Captcha screen in the login flow: shows a verification picture from the launch extras, lets the
 * user refresh it, cancel, or submit their answer. Refresh and submit call the WtLogin helper with
 * the stored uin, and results come back as EventBus events handled in handleUIEvent. Those events
 * re-enable the buttons and either load a new picture or report an error as a toast or by
 * reopening LoginActivity. The dialog receives events only while its window is attached, through
 * the base class hooks.
 */
package com.tencent.qvrplay.login.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.login.WtLoginProcess;
import com.tencent.qvrplay.login.utils.LoginConst;

import oicq.wlogin_sdk.request.WUserSigInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 验证码界面，用于输入验证码。
 *
 */
public class QCodeDialog extends QBaseDialog {
    private ImageView codeImageView;

    private EditText codeInput;

    private TextView refreshView;

    private Button cancelButton;

    private Button submitButton;

    /**
     * Taken from the bundle in applyCodeBundle and passed to every helper call; stays null until a
     * bundle supplies it.
     */
    private String uin;

    private static final String TAG = QCodeDialog.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the views must exist before initViews looks them up, and applyCodeBundle
        // writes into codeInput and codeImageView.
        setContentView(R.layout.wtlogin_code);
        initViews();
        applyCodeBundle(getExtras());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initViews() {
        codeImageView = (ImageView) findViewById(R.id.iv_code);
        refreshView = (TextView) findViewById(R.id.tv_refresh);
        // Each clickable view is tagged with its slot constant.
        refreshView.setTag(R.id.tma_st_slot_tag, SLOT_REFRESH);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setTag(R.id.tma_st_slot_tag, SLOT_CANCEL);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setTag(R.id.tma_st_slot_tag, SLOT_SUBMIT);
        codeInput = (EditText) findViewById(R.id.et_code);

        refreshView.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        // Assigning these two views lets the base class's showErrorTip and the event handler show
        // and hide the inline message.
        errorLayout = (RelativeLayout) findViewById(R.id.layout_err_msg);
        toastText = (TextView) findViewById(R.id.tv_toast_text);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_refresh:
                    // The old answer is cleared before a new picture is requested; handleUIEvent
                    // treats event 1016 as the refreshed picture and loads it.
                    codeInput.setText("");
                    WUserSigInfo sigInfo = new WUserSigInfo();
                    WtLoginProcess.getInstance().getHelper()
                            .RefreshPictureData(uin, sigInfo);
                    break;
                case R.id.btn_cancel:
                    // Only stops the engine; this handler does not close the dialog.
                    WtLoginProcess.getInstance().stopEngine();
                    break;
                case R.id.btn_submit:
                    // Empty input shows a toast and returns before the buttons are disabled or
                    // anything is sent.
                    if (TextUtils.isEmpty(codeInput.getText().toString())) {
                        showToast(getString(R.string.toast_need_code));
                        return;
                    }
                    // Both buttons stay disabled until a 1016, 1018 or 1021 event re-enables them,
                    // which blocks duplicate submissions.
                    submitButton.setEnabled(false);
                    cancelButton.setEnabled(false);
                    // A duration of -1 keeps the waiting tip visible until the event handler hides
                    // it.
                    showErrorTip(getString(R.string.toast_verify_code_waiting), -1, false);
                    sigInfo = new WUserSigInfo();
                    WtLoginProcess.getInstance().getHelper()
                            .CheckPictureAndGetSt(uin,
                                    codeInput.getText().toString().getBytes(), sigInfo);
                    break;
                default:
                    break;
            }

            if (v.getTag(R.id.tma_st_slot_tag) instanceof String) {
                String slot = (String) v.getTag(R.id.tma_st_slot_tag);
            }
        }
    };

    /**
     * 从外边传过来的Bundle中解析出验证码图片，设置到ImageView中
     *
     * @param bundle
     */
    private void applyCodeBundle(Bundle bundle) {
        // A null bundle leaves the picture, input and uin unchanged.
        if (bundle == null) {
            return;
        }

        // Presence of the verify_pic key, whatever its value, clears the input and shows the
        // wrong-code toast.
        if (bundle.containsKey("verify_pic")) {
            codeInput.setText("");
            showToast(getString(R.string.wtlogin_verify_code_err));
        }

        // Overwritten on every call; a bundle without uin sets it to null.
        this.uin = bundle.getString("uin");

        final byte[] code = bundle.getByteArray("code");
        if (code != null) {
            // If the bytes cannot be decoded, BitmapFactory returns null and the image view is
            // cleared.
            Bitmap bitmap = BitmapFactory.decodeByteArray(code, 0, code.length);
            codeImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 接收登录相关事件，根据事件更新界面。
     *
     * @param eventDispatcher
     */
    @Subscribe
    public void handleUIEvent(EventDispatcher eventDispatcher) {
        switch (eventDispatcher.getEventCode()) {
            //验证码图片刷新
            case 1016:
                submitButton.setEnabled(true);
                cancelButton.setEnabled(true);
                errorLayout.setVisibility(View.GONE);
                // For event 1016 the payload must be a Bundle laid out like the launch extras.
                Bundle bundle = (Bundle) eventDispatcher.getPayload();
                applyCodeBundle(bundle);
                break;
            //验证码校验失败
            case 1018:
            case 1021:
                submitButton.setEnabled(true);
                cancelButton.setEnabled(true);
                errorLayout.setVisibility(View.GONE);
                // For events 1018 and 1021 the payload must be a String.
                final String errorMsg = (String) eventDispatcher.getPayload();

                // With arg1 equal to 1, the current extras are updated with the error and uin and
                // passed to a new LoginActivity; any other arg1 just shows the error as a toast.
                if (eventDispatcher.getArg1() == 1) {

                    Bundle extras = getExtras();
                    extras.putInt("dialog_code", 2);
                    extras.putString(LoginConst.KEY_ERROR_MSG, errorMsg);
                    extras.putString("uin", uin);

                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                } else {
                    showToast(errorMsg);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onWindowAttached() {
        // Paired with the unregister in onWindowDetached, so the subscription follows the window's
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onWindowDetached() {
        EventBus.getDefault().unregister(this);
    }

}
