/*
 * Callbacks for showing messages and loading state, and for receiving the presenter.
 */
package com.tencent.qvrplay.base.app;

public interface BaseView<T> {
    void showError(String msg);

    void showWarning(String msg);

    void showMessage(String msg);

    void showLoading();

    void hideLoading();

    void setPresenter(T presenter);
}
