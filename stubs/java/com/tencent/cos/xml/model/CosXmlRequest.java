package com.tencent.cos.xml.model;

/** Stand-in for Tencent COS (not served by the registry): what was asked (bucket and object key). */
public class CosXmlRequest {
    public final String bucket;
    public final String cosPath;

    public CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }
}
