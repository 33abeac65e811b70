/*
 * Builds a two-button alert panel inside the VR scene and routes gaze selection on its buttons to
 * caller-supplied click listeners. Settings flow from Builder into VRAlertParams, whose apply
 * copies them onto the dialog's fields; buildContent then reads those fields once to create the
 * title, message and button widgets. Both buttons share one focus listener: a long focus posts a
 * task to the main thread, which maps the button id to the positive or negative listener. The
 * panel starts hidden and is placed and shown by the inherited show.
 */
package com.tencent.qbvr.extension.vrwidget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.util.Log;
import android.view.Gravity;

import com.tencent.qbvr.engine.node.QBVRShape;
import com.tencent.qbvr.engine.util.QBVRMission;
import com.tencent.qbvr.extension.R;
import com.tencent.qbvr.extension.vrwidget.VRButton;
import com.tencent.qbvr.extension.vrwidget.VRImageView;
import com.tencent.qbvr.extension.vrwidget.VRTextView;
import com.tencent.qbvr.extension.vrwidget.VRViewGroup;
import com.tencent.qbvr.extension.vrworld.VRWorld;

import java.util.HashMap;
import java.util.Map;

public class VRAlertDialog extends VRDialog implements VRDialogInterface {
    private String logTag = VRAlertDialog.class.getSimpleName();
    private VRViewGroup container;//承重容器
    private VRButton positiveButton;//确定按钮
    private VRButton negativeButton;//取消按钮
    private VRTextView titleView;//标题
    private VRTextView messageView;//消息内容
    private VRImageView imageView;//消息图标
    private OnClickListener negativeListener;
    private OnClickListener positiveListener;
    private String negativeText;
    private String positiveText;
    private String title;
    private String message;
    private int iconRes;
    private Drawable icon;
    /**
     * Bound to the main looper so click callbacks run on the main thread, whatever thread reports
     * focus.
     */
    private Handler handler;

    public VRAlertDialog(Context context, VRWorld world) {
        super(context, world);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Must run after the setters, because it reads title, message and the button texts only at
     * this point; Builder.create keeps that order.
     */
    public void buildContent() {

        // 520 by 291 panel with the children placed relative to its centre: title above at y 78,
        // message at y 0, buttons below at y -93.
        container = new VRViewGroup(context, 520, 291);
        container.setBackgroundResource(R.drawable.vr_bg_dialog);
        container.setClipToBounds(true);
        addView(container);

        //setTitle
        titleView = new VRTextView(context, 129, 45);
        titleView.setPosition(0, 78, 0);
        titleView.setText(title);
        titleView.setTextSize(30.0F);
        if (title != null) {
            titleView.setText(title);
        }
        container.addView(titleView);

        //setMessage
        messageView = new VRTextView(context, 450, 76);
        messageView.setPosition(0, 0, 0);
        messageView.setSingleLine(false);
        if (message != null) {
            messageView.setText(message);
        }
        messageView.setTextSize(26.0F);
        messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        container.addView(messageView);

        //confirm button, id 1024
        positiveButton = new VRButton(context, 182, 48);
        positiveButton.setId(1024);
        // Buttons are 182 wide and centred at x -119 and 119, so they span -210 to -28 and 28 to
        // 210, which leaves a 56 gap and fits inside the panel's half-width of 260.
        positiveButton.setPosition(-119, -93, 0);
        positiveButton.setFocusable(true);
        positiveButton.setOnFocusListener(focusListener);
        positiveButton.setBackgroundResource(R.drawable.vr_bg_dialog_btn_positive);
        // Without a caller text the button falls back to the localized ok string; the same holds
        // for cancel below.
        if (positiveText != null) {
            positiveButton.setText(positiveText);
        } else {
            positiveButton.setText(R.string.ok);
        }
        positiveButton.setTextSize(24.0F);
        container.addView(positiveButton);

        //cancel button, id 1025
        negativeButton = new VRButton(context, 182, 48);
        negativeButton.setId(1025);
        negativeButton.setPosition(119, -93, 0);
        negativeButton.setFocusable(true);
        negativeButton.setOnFocusListener(focusListener);
        negativeButton.setBackgroundResource(R.drawable.vr_bg_dialog_btn_nagative);
        if (negativeText != null) {
            negativeButton.setText(negativeText);
        } else {
            negativeButton.setText(R.string.cancel);
        }
        negativeButton.setTextColor(Color.BLACK);
        negativeButton.setTextSize(24.0F);
        container.addView(negativeButton);

        // Kept hidden until show positions the dialog in front of the camera and makes it visible.
        setVisible(false);
    }

    /**
     * Before buildContent this only stores the text; afterwards it also updates the live view.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setIcon(Drawable icon) {
    }

    public void setIcon(@DrawableRes int iconId) {
    }

    /**
     * Once the content is built, only the listener change takes effect, since it is read at click
     * time; the new text is not pushed to the button.
     */
    public void setPositiveButton(String text, VRDialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
    }

    public void setNegativeButton(String text, OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
    }

    /**
     * Shared by both buttons; only a long focus acts, while plain focus and unfocus do nothing.
     */
    QBVRShape.QBVRShapeFocusListener focusListener = new QBVRShape.QBVRShapeFocusListener() {
        @Override
        public void onShapeUnfocus(QBVRShape shape) {

        }

        @Override
        public void onShapeLongFocus(QBVRShape shape) {
            Log.d(logTag, "onShapeLongFocus" + shape.getId());
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("view", shape);
            // The shape is passed through the mission's parameter map and read back in execute on
            // the main thread.
            handler.post(new QBVRMission(map) {
                @Override
                public void execute(Map<String, Object> params) {
                    QBVRShape shape = (QBVRShape) params.get("view");
                    Log.d(logTag, "id:" + shape.getId());
                    // The button id is also passed as the which argument, so listeners see 1024
                    // for confirm and 1025 for cancel. The dialog is not hidden here; a listener
                    // has to call cancel itself.
                    switch (shape.getId()) {
                        case 1024:
                            if (positiveListener != null) {
                                positiveListener.onClick(VRAlertDialog.this, 1024);
                            }
                            break;
                        case 1025:
                            if (negativeListener != null) {
                                negativeListener.onClick(VRAlertDialog.this, 1025);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public void onShapeFocus(QBVRShape shape) {

        }
    };

    /**
     * Plain holder for Builder settings until a dialog exists to receive them.
     */
    public static class VRAlertParams {

        public final Context context;
        public int iconRes;
        public Drawable icon;
        public String negativeText;
        public String positiveText;
        public String title;
        public String message;
        public OnClickListener negativeListener;
        public OnClickListener positiveListener;

        public VRAlertParams(Context context) {
            this.context = context;
        }

        /**
         * Only non-null or non-zero values are copied, so unset settings leave the dialog's
         * defaults in place.
         */
        public void apply(VRAlertDialog dialog) {
            if (icon != null) {
                dialog.setIcon(icon);
            }
            if (iconRes != 0) {
                dialog.setIcon(iconRes);
            }
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            // A button text is copied only along with a non-null listener; a text given with a
            // null listener is dropped and the default string is shown.
            if (negativeListener != null) {
                dialog.setNegativeButton(negativeText, negativeListener);
            }
            if (positiveListener != null) {
                dialog.setPositiveButton(positiveText, positiveListener);
            }
        }
    }

    /**
     * Collects settings fluently, each setter returning the same Builder, and builds the dialog in
     * one step.
     */
    public static class Builder {

        VRAlertParams params;

        public Builder(Context context) {
            params = new VRAlertParams(context);
        }

        public VRAlertDialog.Builder setIcon(@DrawableRes int iconId) {
            params.iconRes = iconId;
            return this;
        }

        public VRAlertDialog.Builder setIcon(Drawable icon) {
            params.icon = icon;
            return this;
        }

        public VRAlertDialog.Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public VRAlertDialog.Builder setMessage(String message) {
            params.message = message;
            return this;
        }

        public VRAlertDialog.Builder setPositiveButton(String text, OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public VRAlertDialog.Builder setNegativeButton(String text, OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        /**
         * Settings are applied before buildContent, so the widgets are created with the chosen
         * texts.
         */
        public VRAlertDialog create(VRWorld world) {
            VRAlertDialog dialog = new VRAlertDialog(params.context, world);
            params.apply(dialog);
            dialog.buildContent();
            return dialog;
        }
    }
}
