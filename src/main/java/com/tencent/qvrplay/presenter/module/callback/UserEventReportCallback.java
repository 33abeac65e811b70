/*
 * Listener asked to report a user event given only its id.
 */
package com.tencent.qvrplay.presenter.module.callback;

public interface UserEventReportCallback extends ActionCallback {
    void reportUserEvent(int eventId);
}
