package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

/** Stand-in (NetEase NIM): logging in with the account and token the app's server gave. */
public interface AuthService {
    InvocationFuture<LoginInfo> login(LoginInfo info);
}
