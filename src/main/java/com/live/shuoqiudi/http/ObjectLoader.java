package com.live.shuoqiudi.http;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

/**
 * Hands each request's result to the main thread (the requests themselves run on io, see RxJavaCallAdapterFactoryXQ).
 */
public class ObjectLoader {
    protected static <T> Observable<T> observe(Observable<T> observable) {
        return observable.observeOn(AndroidSchedulers.mainThread());
    }
}
