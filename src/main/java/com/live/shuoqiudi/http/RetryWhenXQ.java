package com.live.shuoqiudi.http;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

/**
 * Repeats a request that failed on the network (IOException) up to maxRetries times; any other error,
 * or the last network error, goes on to the subscriber.
 */
public class RetryWhenXQ implements Function<Observable<Throwable>, ObservableSource<?>> {
    private final int maxRetries;
    private int retries;

    public RetryWhenXQ(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(error -> error instanceof IOException && ++retries <= maxRetries
                ? Observable.just(retries) : Observable.error(error));
    }
}
