/*
 * Plugs into Retrofit as a call adapter factory. get asks the wrapped RxJava3 factory first and
 * replaces its result only for Observable return types. FCallAdapter then reads the request's
 * retryOnFailure header each time a call is adapted, so retry is chosen per request rather than
 * per service method.
 */
package com.live.shuoqiudi.http;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

/**
 * Delegates adapter creation to RxJava3CallAdapterFactory and wraps each Observable adapter so
 * calls subscribe on the io scheduler and, unless a request's retryOnFailure header is false, are
 * retried through RetryWhenXQ.
 */
public class RxJavaCallAdapterFactoryXQ extends CallAdapter.Factory {

    private RxJava3CallAdapterFactory wrappedCallAdapterFactory;
    private RxJavaCallAdapterFactoryXQ() {
        wrappedCallAdapterFactory = RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io());
    }

    /**
     * The constructor is private, so this is the only way to obtain the factory. It takes no
     * scheduler argument and always uses Schedulers.io().
     */
    public static RxJavaCallAdapterFactoryXQ createWithScheduler() {
        return new RxJavaCallAdapterFactoryXQ();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> wrappedCallAdapter = wrappedCallAdapterFactory.get(returnType, annotations, retrofit);
        // Null here means RxJava3 cannot adapt the return type. Returning null lets Retrofit try
        // the next registered factory.
        if (wrappedCallAdapter == null) {
            return null;
        }
        Class<?> rawType = getRawType(returnType);
        boolean isCompletable = rawType == Completable.class;
        boolean isFlowable = rawType == Flowable.class;
        boolean isSingle = rawType == Single.class;
        boolean isMaybe = rawType == Maybe.class;
        // These four types get the wrapped adapter unchanged, so they are neither retried nor
        // re-subscribed here.
        if (isCompletable || isFlowable || isSingle || isMaybe) {
            return wrappedCallAdapter;
        }
        // Reaching this line means all four flags are false.
        return new FCallAdapter(wrappedCallAdapter  , isCompletable, isFlowable, isMaybe, isSingle );
    }

    private static class FCallAdapter<R> implements CallAdapter<R, Observable> {
        private CallAdapter wrapped;
        private final boolean isFlowable;
        private final boolean isSingle;
        private final boolean isMaybe;
        private final boolean isCompletable;

        FCallAdapter(CallAdapter wrapped ,
                     boolean isCompletable,
                     boolean isFlowable,
                     boolean isMaybe,
                     boolean isSingle
                     ) {
            this.wrapped = wrapped;
            this.isCompletable = isCompletable;
            this.isFlowable = isFlowable;
            this.isMaybe = isMaybe;
            this.isSingle = isSingle;
        }

        @Override
        public Type responseType() {
            return wrapped.responseType();
        }

        @Override
        public Observable<?> adapt(Call<R> call) {
            // Boolean.valueOf is true only for "true" in any letter case. So "false", "no" or an
            // empty value all turn retry off, while a missing header keeps it on.
            String useRetrofitResponseHeaders = call.request().header("retryOnFailure");
            boolean retryOnFailure = true;
            if (useRetrofitResponseHeaders != null) {
                retryOnFailure = Boolean.valueOf(useRetrofitResponseHeaders);
            }

            Observable  returnObservable = (Observable)wrapped.adapt(call);
            returnObservable = (Observable)returnObservable.subscribeOn(Schedulers.io());

            if (!retryOnFailure) {
                return returnObservable;
            }
            // Failed emissions go to RetryWhenXQ, which decides whether to resubscribe.
            // Resubscribing the Observable executes the HTTP call again.
            return (Observable)returnObservable.retryWhen(new RetryWhenXQ(2));
        }
    }
}
