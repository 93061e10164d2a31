package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Stand-in (NetEase NIM): one user's connection to the chat rooms. The cloud can't be had, so the rooms are relayed
 * by a server this stand-in reaches over a websocket ({@link #serverUrl}, set by whoever runs that server): requests
 * are JSON objects with an "op" and a "seq" that the answer repeats (with the request's room) and its "code" (200 ok); the relay pushes the
 * others' messages ("op":"msg"). NIMClient's auth and chat-room services are {@link #get()}; answers and messages reach
 * the app on the main thread.
 */
public class ChatRoomRelay implements AuthService, ChatRoomService, ChatRoomServiceObserver {
    /** The relay's websocket url. */
    public static volatile String serverUrl = "";
    private static final ChatRoomRelay DEFAULT = new ChatRoomRelay();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, Call<?>> pending = new HashMap<>();
    private final Map<String, Integer> enterErrors = new HashMap<>();
    private final List<Observer<List<ChatRoomMessage>>> messageObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<ChatRoomStatusChangeData>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<ChatRoomKickOutEvent>> kickOutObservers = new CopyOnWriteArrayList<>();
    private WebSocket socket;
    private String account = "";
    private int seq;

    public static ChatRoomRelay get() {
        return DEFAULT;
    }

    /** A request on its way: its callback hears the answer, also when it is set after the answer came. */
    private interface Reader<T> {
        T read(JSONObject answer) throws JSONException;
    }

    private class Call<T> implements InvocationFuture<T> {
        private final Reader<T> reader;
        private RequestCallback<T> callback;
        private JSONObject answer;
        private Throwable failure;

        Call(Reader<T> reader) {
            this.reader = reader;
        }

        @Override
        public void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
            deliver();
        }

        void answer(JSONObject answer, Throwable failure) {
            this.answer = answer;
            this.failure = failure;
            deliver();
        }

        private void deliver() {
            if (callback == null || (answer == null && failure == null)) return;
            RequestCallback<T> cb = callback;
            callback = null;
            if (failure != null) {
                cb.onException(failure);
            } else if (answer.optInt("code") != 200) {
                cb.onFailed(answer.optInt("code"));
            } else {
                try {
                    cb.onSuccess(reader.read(answer));
                } catch (JSONException e) {
                    cb.onException(e);
                }
            }
        }
    }

    private synchronized <T> Call<T> request(JSONObject body, Reader<T> reader) {
        Call<T> call = new Call<>(reader);
        int n = ++seq;
        pending.put(n, call);
        try {
            if (socket == null) connect();
            socket.send(body.put("seq", n).toString());
        } catch (JSONException e) {
            pending.remove(n);
            main.post(() -> call.answer(null, e));
        }
        return call;
    }

    private void connect() {
        socket = client.newWebSocket(new Request.Builder().url(serverUrl).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                main.post(() -> received(text));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                main.post(() -> lost(webSocket, t));
            }
        });
    }

    private void received(String text) {
        try {
            JSONObject o = new JSONObject(text);
            if ("msg".equals(o.optString("op"))) {
                List<ChatRoomMessage> messages = Collections.singletonList(ChatRoomMessage.fromJson(o.getJSONObject("msg"), account));
                for (Observer<List<ChatRoomMessage>> observer : messageObservers) observer.onEvent(messages);
                return;
            }
            // the relay repeats the request's op and room: an entry's answer is the room's enter code
            if ("enter".equals(o.optString("op"))) enterErrors.put(o.optString("room"), o.optInt("code") == 200 ? 0 : o.optInt("code"));
            Call<?> call;
            synchronized (this) {
                call = pending.remove(o.optInt("seq"));
            }
            if (call != null) call.answer(o, null);
        } catch (JSONException e) {
            throw new IllegalStateException("bad answer from the chat room relay: " + text, e);
        }
    }

    private void lost(WebSocket webSocket, Throwable t) {
        List<Call<?>> calls;
        synchronized (this) {
            if (webSocket != socket) return;
            socket = null;
            calls = new ArrayList<>(pending.values());
            pending.clear();
        }
        for (Call<?> call : calls) call.answer(null, t);
        // After a lost socket, the state stays NET_BROKEN and no room is entered again by itself;
        // only the next request opens a new socket. NIM's own SDK reconnects and re-enters on its
        // own.
        if (this == DEFAULT) NIMClient.setStatus(StatusCode.NET_BROKEN);
        for (String roomId : enterErrors.keySet()) {
            for (Observer<ChatRoomStatusChangeData> observer : statusObservers) observer.onEvent(new ChatRoomStatusChangeData(roomId, StatusCode.NET_BROKEN));
        }
    }

    // ---- AuthService ----

    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        try {
            return request(new JSONObject().put("op", "login").put("accid", info.getAccount()).put("token", info.getToken()), answer -> {
                account = info.getAccount();
                // The online state jumps straight to LOGINED when the answer comes. NIM's own SDK
                // passes through CONNECTING and LOGINING first, and nothing here sets those.
                if (this == DEFAULT) NIMClient.setStatus(StatusCode.LOGINED);
                return info;
            });
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- ChatRoomService ----

    @Override
    public InvocationFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        try {
            // retryCount is ignored, so a failed entry is answered once with its code and not
            // tried again. NIM's SDK retries entry that many times.
            return request(new JSONObject().put("op", "enter").put("room", data.getRoomId()).put("nick", data.getNick())
                    .put("avatar", data.getAvatar()), answer -> {
                for (Observer<ChatRoomStatusChangeData> observer : statusObservers) observer.onEvent(new ChatRoomStatusChangeData(data.getRoomId(), StatusCode.LOGINED));
                return new EnterChatRoomResultData(data.getRoomId());
            });
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void exitChatRoom(String roomId) {
        enterErrors.remove(roomId);
        if (socket == null) return;
        try {
            request(new JSONObject().put("op", "exit").put("room", roomId), answer -> null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        try {
            // The resend flag is ignored.
            return request(new JSONObject().put("op", "send").put("msg", message.toJson()), answer -> null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public InvocationFuture<List<ChatRoomMessage>> pullMessageHistoryEx(String roomId, long startTime, int limit, QueryDirectionEnum direction) {
        try {
            return request(new JSONObject().put("op", "history").put("room", roomId).put("time", startTime).put("limit", limit)
                    .put("old", direction == QueryDirectionEnum.QUERY_OLD), answer -> {
                JSONArray list = answer.getJSONArray("msgs");
                List<ChatRoomMessage> messages = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) messages.add(ChatRoomMessage.fromJson(list.getJSONObject(i), account));
                return messages;
            });
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getEnterErrorCode(String roomId) {
        Integer code = enterErrors.get(roomId);
        return code == null ? 0 : code;
    }

    // ---- ChatRoomServiceObserver ----

    private static <T> void observe(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (register) list.add(observer); else list.remove(observer);
    }

    @Override
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        observe(messageObservers, observer, register);
    }

    @Override
    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    /**
     * Kick-out observers are kept, but nothing here ever calls them, so no kick-out event comes.
     * NIM's SDK tells them when the user is put out of a room.
     */
    @Override
    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        observe(kickOutObservers, observer, register);
    }
}
