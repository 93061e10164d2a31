package com.tencent.cos.xml.exception;

/** Stand-in for Tencent COS (not served by the registry): the upload failed on this side. */
public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
