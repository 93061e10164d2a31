package com.tencent.qcloud.core.common;

/** Stand-in for Tencent COS (not served by the registry): a client-side failure. */
public class QCloudClientException extends Exception {
    public QCloudClientException(String message) {
        super(message);
    }

    public QCloudClientException(Throwable cause) {
        super(cause);
    }
}
