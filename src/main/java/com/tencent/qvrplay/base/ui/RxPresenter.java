package com.tencent.qvrplay.base.ui;

import com.tencent.qvrplay.base.app.BasePresenter;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter holding one view and grouping its subscriptions.
 */
public class RxPresenter<T> implements BasePresenter<T>{
    protected T view;
    protected CompositeSubscription subscriptions;

    protected void addSubscription(Subscriber<T> subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    protected void unsubscribeAll() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // The view is dropped first, then all subscriptions end. The ended group is dropped too,
        // as an unsubscribed CompositeSubscription also unsubscribes anything added to it later.
        this.view = null;
        unsubscribeAll();
    }
}
