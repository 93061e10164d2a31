package net.x52im.mobileimsdk.android;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.x52im.mobileimsdk.android.conf.ConfigEntity;
import net.x52im.mobileimsdk.android.event.ChatBaseEvent;
import net.x52im.mobileimsdk.android.event.ChatMessageEvent;
import net.x52im.mobileimsdk.android.event.MessageQoSEvent;
import net.x52im.mobileimsdk.server.protocal.Protocal;
import net.x52im.mobileimsdk.server.protocal.s.PKickoutInfo;

/**
 * Stand-in for the IM client SDK (a vendor jar that can't be had here). It keeps one TCP link to
 * the IM server at ConfigEntity.serverIP:serverPort (the IM socket stand-in in
 * stubs/server/standin/im), one JSON Protocal a line: it logs in, sends data, acks what it receives
 * with QoS, tells of packets not acked in time, and hands each event to the app on the main thread.
 */
public class ClientCoreSDK {
    private static final String TAG = "ClientCoreSDK";
    /** A packet sent with QoS and not acked within this time is reported lost. */
    static final long QOS_TIMEOUT_MS = 10_000;

    public static boolean DEBUG = false;

    private static final ClientCoreSDK instance = new ClientCoreSDK();
    private static final Gson GSON = new Gson();

    private Application context;
    private boolean initialized;
    private ChatBaseEvent chatBaseEvent;
    private ChatMessageEvent chatMessageEvent;
    private MessageQoSEvent messageQoSEvent;

    private Socket socket;
    private OutputStream out;
    private volatile boolean loggedIn;
    private String currentLoginUserId;
    private final Map<String, Object[]> sentWithQoS = new ConcurrentHashMap<>();
    private ScheduledExecutorService timer;
    /** The login response waits for the app's fireAfterSendLogin, as on a device its round trip comes after it. */
    private volatile java.util.concurrent.CountDownLatch loginSent = new java.util.concurrent.CountDownLatch(0);

    public static ClientCoreSDK getInstance() {
        return instance;
    }

    public synchronized void init(Application context) {
        if (initialized) return;
        this.context = context;
        initialized = true;
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "ClientCoreSDK-timer");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleWithFixedDelay(this::checkQoSAndKeepAlive, 1, 1, TimeUnit.SECONDS);
    }

    public synchronized void release() {
        initialized = false;
        closeLink();
        sentWithQoS.clear();
        currentLoginUserId = null;
        if (timer != null) timer.shutdownNow();
        timer = null;
    }

    public boolean isInitialized() { return initialized; }

    public boolean isConnectedToServer() {
        Socket s = socket;
        return loggedIn && s != null && s.isConnected() && !s.isClosed();
    }

    public String getCurrentLoginUserId() { return currentLoginUserId; }

    public ChatBaseEvent getChatBaseEvent() { return chatBaseEvent; }
    public void setChatBaseEvent(ChatBaseEvent e) { this.chatBaseEvent = e; }
    public ChatMessageEvent getChatMessageEvent() { return chatMessageEvent; }
    public void setChatMessageEvent(ChatMessageEvent e) { this.chatMessageEvent = e; }
    public MessageQoSEvent getMessageQoSEvent() { return messageQoSEvent; }
    public void setMessageQoSEvent(MessageQoSEvent e) { this.messageQoSEvent = e; }

    // ---- the link (used by LocalDataSender) ---------------------------------------------------

    /** Opens a new link, sends the login packet on it and starts reading; 0 or an error code. */
    public synchronized int connectAndLogin(String userId, String token) {
        if (!initialized) return 203;
        closeLink();
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(ConfigEntity.hosts.getOrDefault(ConfigEntity.serverIP, ConfigEntity.serverIP), ConfigEntity.serverPort), 5000);
            socket = s;
            out = s.getOutputStream();
            currentLoginUserId = userId;
            loginSent = new java.util.concurrent.CountDownLatch(1);
            JsonObject login = new JsonObject();
            login.addProperty("loginUserId", userId);
            login.addProperty("loginToken", token);
            Thread reader = new Thread(() -> read(s), "ClientCoreSDK-reader");
            reader.setDaemon(true);
            reader.start();
            return write(new Protocal(Protocal.LOGIN, login.toString(), userId, "0", false, null, -1));
        } catch (IOException e) {
            Log.w(TAG, "无法连接IM服务器 " + ConfigEntity.serverIP + ":" + ConfigEntity.serverPort, e);
            closeLink();
            return 204;
        }
    }

    /** Called once the app has handled the sending of the login (LocalDataSender). */
    public void loginSentHandled() { loginSent.countDown(); }

    /** Writes one packet; 0, or 204 when there is no link. Packets with QoS wait for their ack, kept before the write: the reader may get the ack before the write returns. */
    public synchronized int write(Protocal p) {
        if (out == null) return 204;
        boolean qos = p.isQoS() && p.getType() == Protocal.COMMON_DATA;
        if (qos) sentWithQoS.put(p.getFp(), new Object[]{p, System.currentTimeMillis()});
        try {
            out.write((GSON.toJson(p) + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return 0;
        } catch (IOException e) {
            if (qos) sentWithQoS.remove(p.getFp());
            Log.w(TAG, "发送失败", e);
            return 204;
        }
    }

    /** Sends the logout packet and closes the link. */
    public synchronized int logout() {
        int code = write(new Protocal(Protocal.LOGOUT, null, currentLoginUserId, "0", false, null, -1));
        closeLink();
        return code;
    }

    private synchronized void closeLink() {
        loggedIn = false;
        if (socket != null) try { socket.close(); } catch (IOException ignored) { }
        socket = null;
        out = null;
    }

    private void read(Socket s) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isEmpty()) handle(GSON.fromJson(line, Protocal.class));
            }
        } catch (IOException ignored) {
        }
        boolean wasCurrent;
        synchronized (this) {
            wasCurrent = s == socket;
            if (wasCurrent) closeLink();
        }
        // A dropped link is only reported through onLinkClose; unlike MobileIMSDK, which then logs
        // in again on its own, nothing here reconnects.
        if (wasCurrent) onMain(() -> { if (chatBaseEvent != null) chatBaseEvent.onLinkClose(-1); });
    }

    private void handle(Protocal p) {
        switch (p.getType()) {
            case Protocal.LOGIN_RESPONSE: {
                int code = GSON.fromJson(p.getDataContent(), JsonObject.class).get("code").getAsInt();
                try { loginSent.await(5, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
                loggedIn = code == 0;
                onMain(() -> { if (chatBaseEvent != null) chatBaseEvent.onLoginResponse(code); });
                break;
            }
            case Protocal.COMMON_DATA:
                // Every QoS packet is acked and handed to the app, repeats included; MobileIMSDK
                // remembers recently received fingerprints and passes a repeat on only as an ack.
                if (p.isQoS()) write(new Protocal(Protocal.RECEIVED, p.getFp(), currentLoginUserId, p.getFrom(), false, null, -1));
                onMain(() -> { if (chatMessageEvent != null) chatMessageEvent.onRecieveMessage(p.getFp(), p.getFrom(), p.getDataContent(), p.getTypeu()); });
                break;
            case Protocal.RECEIVED:
                if (sentWithQoS.remove(p.getDataContent()) != null)
                    onMain(() -> { if (messageQoSEvent != null) messageQoSEvent.messagesBeReceived(p.getDataContent()); });
                break;
            case Protocal.ERROR: {
                JsonObject e = GSON.fromJson(p.getDataContent(), JsonObject.class);
                onMain(() -> { if (chatMessageEvent != null) chatMessageEvent.onErrorResponse(e.get("errorCode").getAsInt(), e.get("errorMsg").getAsString()); });
                break;
            }
            case Protocal.KICKOUT: {
                PKickoutInfo info = GSON.fromJson(p.getDataContent(), PKickoutInfo.class);
                synchronized (this) { closeLink(); }
                onMain(() -> { if (chatBaseEvent != null) chatBaseEvent.onKickout(info); });
                break;
            }
            default:
                break;
        }
    }

    private long lastKeepAlive;

    private void checkQoSAndKeepAlive() {
        long now = System.currentTimeMillis();
        ArrayList<Protocal> lost = new ArrayList<>();
        for (Iterator<Object[]> it = sentWithQoS.values().iterator(); it.hasNext(); ) {
            Object[] e = it.next();
            // A packet past the timeout is reported lost at once and never sent again, unlike
            // MobileIMSDK's QoS, which resends an unacked packet before giving it up.
            if (now - (Long) e[1] > QOS_TIMEOUT_MS) {
                lost.add((Protocal) e[0]);
                it.remove();
            }
        }
        if (!lost.isEmpty()) onMain(() -> { if (messageQoSEvent != null) messageQoSEvent.messagesLost(lost); });
        // Keep-alives go out but no answer is awaited, so a silent server is never taken for a
        // dropped link; MobileIMSDK treats missing keep-alive answers as a lost link.
        if (loggedIn && now - lastKeepAlive > ConfigEntity.keepAliveInterval * 1000L) {
            lastKeepAlive = now;
            write(new Protocal(Protocal.KEEP_ALIVE, null, currentLoginUserId, "0", false, null, -1));
        }
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
