/*
 * Contract for presenters that bind to a view and release it.
 */
package com.tencent.qvrplay.base.app;

public interface BasePresenter<T> {

    /**
     * 绑定View层
     */
    void attachView(T view);

    /**
     * 解除View层绑定
     */
    void detachView();
}
