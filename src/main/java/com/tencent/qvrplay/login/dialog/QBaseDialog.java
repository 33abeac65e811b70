/*
 * Base activity for the login dialogs: copies the launching Intent's extras in onCreate, calls the
 * initContent hook, and on each onStart shows any error message carried in those extras as a
 * toast. Subclasses implement onWindowAttached and onWindowDetached, which run when the window
 * attaches and detaches. A subclass that assigns errorLayout and toastText can use showErrorTip
 * for an inline message that can hide itself after a delay. The slot constants are string tags
 * that subclasses put on their views.
 */
package com.tencent.qvrplay.login.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseActivity;
import com.tencent.qvrplay.login.utils.LoginConst;
import com.tencent.qvrplay.utils.EventUtil;
import com.tencent.qvrplay.utils.HandlerUtils;

/**
 * 对话框
 * 
 */
public abstract class QBaseDialog extends BaseActivity {

    /**
     * Set from the Intent in onCreate and may be null when the Intent has no extras; addExtras
     * creates it on demand.
     */
    protected Bundle extras;

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Creates the Bundle on first use, then merges; keys already present are overwritten by the
     * incoming bundle.
     */
    public void addExtras(Bundle bundle) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putAll(bundle);
    }

    protected static final String WECHAT_PACKAGE = "com.tencent.mm";
    /**
     * Slot tags that subclasses attach to their buttons with setTag.
     */
    protected static final String SLOT_SUBMIT = "03_001";
    protected static final String SLOT_CANCEL = "03_002";
    protected static final String SLOT_OTHER = "03_003";
    protected static final String SLOT_REFRESH = "03_004";
    protected static final String SLOT_FIFTH = "03_005";
    public static final String PRE_ACTIVITY_TAG_NAME = "preActivityTagName";

    protected float dimAmount = 0;

    /**
     * Zero means not yet computed; showErrorTip fills it lazily through computeMaxWidth.
     */
    protected int maxWidth;

    protected RelativeLayout errorLayout;

    protected TextView toastText;

    protected final int baseWidth = 350;

    protected int requestCode;

    abstract public void onWindowAttached();

    abstract public void onWindowDetached();

    /**
     * Subclasses get onWindowAttached when the window attaches and onWindowDetached when it
     * detaches.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        onWindowAttached();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onWindowDetached();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("Jie", ">>onStart>>");
        // extras can be null here, so the error message stays null and nothing is shown.
        Bundle bundle = getExtras();
        String errorMsg = null;
        if (bundle != null) {
            errorMsg = bundle.getString(LoginConst.KEY_ERROR_MSG);
        }
        // Runs on every onStart, so the error message in the extras is shown each time the
        // activity becomes visible.
        if (!TextUtils.isEmpty(errorMsg)) {
            showToast(errorMsg);
            bundle.remove(LoginConst.KEY_ERROR_FLAG);
        }
    }

    protected void computeMaxWidth() {
            // 60% of the display width, truncated; e.g. a 1080-pixel-wide display gives 648.
            maxWidth = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.6);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are stored before initContent, so subclasses can read them from that hook.
        setExtras(getIntent().getExtras());
        initContent();
    }

    public void initContent() {
    }

    protected void showErrorTip(final String msg, long duration, boolean canClose) {
        // Does nothing unless the subclass has assigned both views and msg is non-empty.
        if (toastText != null && errorLayout != null) {
            if (!TextUtils.isEmpty(msg)) {
                // If the computed width is still 0, no max width is applied and the text wraps at
                // the layout's own limits.
                if (maxWidth == 0) {
                    computeMaxWidth();
                }
                if (maxWidth != 0) {
                    toastText.setMaxWidth(maxWidth);
                }
                toastText.setText(msg);
                errorLayout.setVisibility(View.VISIBLE);

                // A duration of zero or less leaves the tip visible until other code hides it; a
                // positive duration hides it after that many milliseconds on the main thread.
                if (duration > 0) {
                    HandlerUtils.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again when the delayed task runs.
                            if (errorLayout != null) {
                                errorLayout.setVisibility(View.GONE);
                            }
                        }
                    }, duration);
                }
            }
        }
    }

    protected void showToast(String msg) {
        // Displays the message inside the custom_toast_container view of the current layout.
        EventUtil.showToast(QBaseDialog.this, (ViewGroup) findViewById(R.id.custom_toast_container), msg);
    }

    /**
     * Defaults to false; subclasses may override it.
     */
    protected boolean canCloseOnBack() {
        return false;
    }

    protected void onSubmitResult(String register, String cancel, int hipDimAmount) {
    };

}
