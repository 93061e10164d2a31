package com.tencent.cos.xml;

/**
 * Stand-in for Tencent COS (not served by the registry). The bucket service answers at
 * {@link #endpoint} (a setting; the COS stand-in of stubs/server sets it), and objects are read
 * back at endpoint/bucket/key.
 */
public class CosXmlServiceConfig {
    public static String endpoint = null;

    final String region;
    final boolean https;

    private CosXmlServiceConfig(Builder b) {
        this.region = b.region;
        this.https = b.https;
    }

    public static class Builder {
        private String region;
        private boolean https;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
