package com.tencent.qcloud.core.auth;

/** Stand-in for Tencent COS (not served by the registry): credentials valid between two times (seconds). */
public abstract class QCloudLifecycleCredentials {
    public abstract String getSecretId();
    public abstract String getToken();
    public abstract boolean isValid();
}
