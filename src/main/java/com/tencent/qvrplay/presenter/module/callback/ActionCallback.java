/*
 * Empty marker type that each listener interface here extends, and that CallbackHelper uses to
 * bound its callbacks.
 */
package com.tencent.qvrplay.presenter.module.callback;

public interface ActionCallback {
}
