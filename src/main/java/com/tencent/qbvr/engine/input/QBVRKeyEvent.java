package com.tencent.qbvr.engine.input;

/**
 * A key of an input device: the action and code follow android.view.KeyEvent.
 */
public class QBVRKeyEvent {
    private final int action;
    private final int code;

    public QBVRKeyEvent(int action, int code) {
        this.action = action;
        this.code = code;
    }

    public int getAction() {
        return action;
    }

    public int getCode() {
        return code;
    }
}
