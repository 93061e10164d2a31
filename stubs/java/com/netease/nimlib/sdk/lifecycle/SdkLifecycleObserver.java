package com.netease.nimlib.sdk.lifecycle;

import com.netease.nimlib.sdk.Observer;

/** Stand-in for NIM's lifecycle observer service: hears when the SDK's main-process init is done. */
public interface SdkLifecycleObserver {
    void observeMainProcessInitCompleteResult(Observer<Boolean> observer, boolean register);
}
