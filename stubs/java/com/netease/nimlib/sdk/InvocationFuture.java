package com.netease.nimlib.sdk;

/** Stand-in (NetEase NIM): a request on its way; its callback hears the answer. */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
