package com.tencent.cos.xml.transfer;

/** Stand-in for Tencent COS (not served by the registry): uploads are sent in one request here. */
public class TransferConfig {
    public static class Builder {
        public Builder setDivisionForUpload(long sliceSizeForUpload) {
            return this;
        }

        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
