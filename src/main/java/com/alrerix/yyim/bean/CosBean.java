/*
 * Holds temporary session credentials plus expiration and timing fields; it is serializable
 * through BaseVo, and the nested credentials class is serializable in its own right.
 */
package com.alrerix.yyim.bean;

import java.io.Serializable;

public class CosBean extends BaseVo {
    public CredentialsBean credentials;
    public String expiration;
    public long expiredTime;
    public String requestId;
    public long startTime;

    public static class CredentialsBean implements Serializable {
        public String sessionToken;
        public String tmpSecretId;
        public String tmpSecretKey;
    }
}
