/*
 * Contract for VR dialogs: show, cancel and dismiss, plus callbacks for button clicks and for each
 * of those events.
 */
package com.tencent.qbvr.extension.vrwidget.dialog;

public interface VRDialogInterface {

    void show();

    void cancel();

    void dismiss();

    /**
     * which carries the id of the clicked button; VRAlertDialog passes 1024 for confirm and 1025
     * for cancel.
     */
    interface OnClickListener {
        void onClick(VRDialogInterface dialog, int which);
    }

    interface OnShowListener {
        void onShow(VRDialogInterface dialog);
    }

    interface OnCancelListener {
        void onCancel(VRDialogInterface dialog);
    }

    interface OnDismissListener {
        void onDismiss(VRDialogInterface dialog);
    }
}
