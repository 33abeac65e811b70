/*
 * Base custom view that builds itself in its constructor and binds a presenter while attached to a
 * window. The hooks run in the order getLayout, initView, initListener. Because they are called
 * from the superclass constructor, a subclass's field initializers have not run yet. Attaching
 * passes this view to a presenter that has been set; detaching calls detachView and nulls the
 * context.
 */
package com.tencent.qvrplay.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qvrplay.base.app.BasePresenter;

public abstract class RootView<T extends BasePresenter> extends FrameLayout {
    protected Context context;
    protected T presenter;
    protected boolean attached;

    public RootView(Context context) {
        this(context, null);
    }

    public RootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        context = getContext();
        getLayout();
        initView();
        attached = true;
        initListener();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binds only if a presenter was assigned before attachment.
        if (presenter != null)
            presenter.attachView(this);
        attached = true;
        context = getContext();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null)
            presenter.detachView();
        attached = false;
        context = null;
    }

    protected abstract void getLayout();

    protected abstract void initView();

    protected abstract void initListener();
}
