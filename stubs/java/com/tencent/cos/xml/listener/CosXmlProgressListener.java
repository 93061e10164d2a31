package com.tencent.cos.xml.listener;

/** Stand-in for Tencent COS (not served by the registry). */
public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
