package net.x52im.mobileimsdk.server.protocal;

import java.util.UUID;

/**
 * Stand-in for the IM client SDK (not to be had here): one packet between the app and the IM
 * socket stand-in (stubs/server/standin/im), sent as one JSON line.
 * type: 0 login, 1 keep-alive, 2 data, 4 received (ack of fp), 5 logout,
 * 50 login response, 52 error, 53 kicked out.
 */
public class Protocal {
    public static final int LOGIN = 0, KEEP_ALIVE = 1, COMMON_DATA = 2, RECEIVED = 4, LOGOUT = 5,
            LOGIN_RESPONSE = 50, ERROR = 52, KICKOUT = 53;

    private int type;
    private String dataContent;
    private String from;
    private String to;
    private String fp;
    private boolean QoS;
    private int typeu = -1;

    public Protocal(int type, String dataContent, String from, String to, boolean qos, String fp, int typeu) {
        this.type = type;
        this.dataContent = dataContent;
        this.from = from;
        this.to = to;
        this.QoS = qos;
        this.fp = qos && fp == null ? genFingerPrint() : fp;
        this.typeu = typeu;
    }

    public static String genFingerPrint() {
        return UUID.randomUUID().toString();
    }

    public int getType() { return type; }
    public String getDataContent() { return dataContent; }
    public String getFrom() { return from; }
    public String getTo() { return to; }
    public String getFp() { return fp; }
    public boolean isQoS() { return QoS; }
    public int getTypeu() { return typeu; }
}
