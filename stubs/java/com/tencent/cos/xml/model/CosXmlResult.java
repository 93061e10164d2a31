package com.tencent.cos.xml.model;

/** Stand-in for Tencent COS (not served by the registry): the bucket service's answer. */
public class CosXmlResult {
    public int httpCode;
    public String accessUrl;
}
