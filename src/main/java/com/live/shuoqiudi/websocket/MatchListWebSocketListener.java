package com.live.shuoqiudi.websocket;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The home match list's websocket: each text message, and each loss of the connection, goes to the
 * listener on the main thread.
 */
public class MatchListWebSocketListener extends WebSocketListener {
    private final disConnectListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public MatchListWebSocketListener(disConnectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        main.post(() -> listener.onMessageSuccess(text));
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        main.post(listener::reconnect);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        main.post(listener::reconnect);
    }

    public interface disConnectListener {
        void reconnect();

        void onMessageSuccess(String text);
    }
}
