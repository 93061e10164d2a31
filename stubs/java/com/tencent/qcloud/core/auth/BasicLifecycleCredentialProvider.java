package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

/** Stand-in for Tencent COS (not served by the registry): fetches credentials again once they expire. */
public abstract class BasicLifecycleCredentialProvider {
    private QCloudLifecycleCredentials credentials;

    protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException;

    public synchronized QCloudLifecycleCredentials getCredentials() throws QCloudClientException {
        if (credentials == null || !credentials.isValid()) credentials = fetchNewCredentials();
        if (credentials == null) throw new QCloudClientException("no credentials");
        return credentials;
    }
}
