package com.eva.framework.dto;

import java.io.Serializable;

/** Stand-in for the IM vendor's framework (not published): what a REST logout sends. */
public class LogoutInfo implements Serializable {
    private String uid;
    private String deviceInfo;
    private String osType;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getDeviceInfo() { return deviceInfo; }
    public void setDeviceInfo(String deviceInfo) { this.deviceInfo = deviceInfo; }
    public String getOsType() { return osType; }
    public void setOsType(String osType) { this.osType = osType; }
}
