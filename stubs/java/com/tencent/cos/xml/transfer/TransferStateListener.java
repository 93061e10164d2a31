package com.tencent.cos.xml.transfer;

/** Stand-in for Tencent COS (not served by the registry). */
public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
