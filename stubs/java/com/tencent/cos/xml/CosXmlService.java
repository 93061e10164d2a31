package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;

/** Stand-in for Tencent COS (not served by the registry): a bucket service with its credentials. */
public class CosXmlService {
    final CosXmlServiceConfig config;
    final BasicLifecycleCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public CosXmlServiceConfig getConfig() { return config; }
    public BasicLifecycleCredentialProvider getCredentialProvider() { return credentialProvider; }
}
