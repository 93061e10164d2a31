package net.x52im.mobileimsdk.server.protocal.s;

/** Stand-in for the IM client SDK: why the server closed this login (1 logged in elsewhere, 2 by an admin). */
public class PKickoutInfo {
    private int code;
    private String reason;

    public int getCode() { return code; }
    public String getReason() { return reason; }
}
