/*
 * Base for dialogs that live as nodes in the VR scene. show places the node straight ahead and
 * tilted to the camera's current pitch, then notifies the show listener. cancel hides the node
 * before notifying, while dismiss only notifies and leaves visibility unchanged.
 */
package com.tencent.qbvr.extension.vrwidget.dialog;

import android.content.Context;

import com.tencent.qbvr.engine.node.QBVREmptyNode;
import com.tencent.qbvr.extension.vrworld.VRWorld;

public class VRDialog extends QBVREmptyNode implements VRDialogInterface {
    protected final VRWorld world;
    protected final Context context;
    private OnShowListener showListener;
    private OnCancelListener cancelListener;
    private OnDismissListener dismissListener;

    public VRDialog(Context context, VRWorld world) {
        this.world = world;
        this.context = context;
    }

    public void setOnShowListener(OnShowListener listener) {
        this.showListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * The tilt is the camera's pitch minus its initial pitch; for example, pitch 20 with initial
     * pitch 5 rotates the dialog by 15 about X so it faces the gaze.
     */
    @Override
    public void show() {
        makeModal();
        setTranslation(0.0F, 0.0F, -1.8F);// dialog的显示在正前方
        setRotationY(0.0F);//face to camera
        setRotationX(world.getCamera().getPitch() - world.getCamera().getInitialPitch());//vertical to eye
        setVisible(true);
        if (showListener != null) {
            showListener.onShow(this);
        }
    }

    @Override
    public void cancel() {
        setVisible(false);
        if (cancelListener != null) {
            cancelListener.onCancel(this);
        }
    }

    /**
     * Unlike cancel, this does not hide the node; any hiding is up to the listener.
     */
    @Override
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }
}
