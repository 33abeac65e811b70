package com.tencent.qvrplay.utils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class RxUtil$1 implements Observable.Transformer
{

    public Observable call(Observable observable)
    {
        return observable.b(Schedulers.c()).a(AndroidSchedulers.a());
    }

    @Override
    public Object call(Object obj)
    {
        // The raw Transformer interface calls this overload; it casts and delegates to the typed
        // call.
        return call((Observable)obj);
    }

    RxUtil$1()
    {
    }
}
