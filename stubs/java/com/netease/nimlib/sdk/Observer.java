package com.netease.nimlib.sdk;

import java.io.Serializable;

/** Stand-in for NIM's event observer. */
public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
