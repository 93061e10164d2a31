package com.tencent.cos.xml.transfer;

/** Stand-in for Tencent COS (not served by the registry). */
public enum TransferState {
    WAITING, IN_PROGRESS, COMPLETED, FAILED
}
