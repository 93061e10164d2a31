package net.x52im.mobileimsdk.android.conf;

/** Stand-in for the IM client SDK: where the IM server is, and how often the link is checked. */
public class ConfigEntity {
    public static String serverIP = "127.0.0.1";
    public static int serverPort = 9903;
    /** Names the server's address may go by here, with the address each stands for (a hosts file's work; set by the stand-ins). */
    public static final java.util.Map<String, String> hosts = new java.util.concurrent.ConcurrentHashMap<>();
    /** Seconds between keep-alive packets. */
    public static int keepAliveInterval = 10;

    public enum SenseMode {
        MODE_3S(3), MODE_10S(10), MODE_30S(30), MODE_60S(60), MODE_120S(120);

        final int seconds;

        SenseMode(int seconds) { this.seconds = seconds; }
    }

    public static void setSenseMode(SenseMode mode) {
        keepAliveInterval = mode.seconds;
    }
}
