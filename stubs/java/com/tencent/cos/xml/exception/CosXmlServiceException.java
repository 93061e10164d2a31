package com.tencent.cos.xml.exception;

/** Stand-in for Tencent COS (not served by the registry): the bucket service refused the upload. */
public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
