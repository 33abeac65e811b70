package com.tencent.qvrplay.utils;

import rx.Observable;
import rx.Subscriber;

final class RxUtil$2
    implements Observable.OnSubscribe
{

    /**
     * Emits the value captured at construction to each subscriber, once per subscription.
     */
    public void call(Subscriber subscriber)
    {
        // An exception thrown while emitting goes to onError instead of escaping to the caller.
        try
        {
            subscriber.onNext(value);
            subscriber.e_();
            return;
        }
        catch (Exception exception)
        {
            subscriber.onError(exception);
        }
    }

    @Override
    public void call(Object obj)
    {
        call((Subscriber)obj);
    }

    Object value;

    RxUtil$2(Object obj)
    {
        value = obj;
    }
}
