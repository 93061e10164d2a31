package com.netease.nimlib.sdk;

/** Stand-in (NetEase NIM): the answer to a request, on the main thread. */
public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
