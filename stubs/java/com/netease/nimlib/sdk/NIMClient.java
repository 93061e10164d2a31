package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.chatroom.ChatRoomRelay;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for NetEase NIM's client entry (its cloud service can't be had here): init and the services the
 * app asks for. The online state is kept here; logging in and the chat rooms go through ChatRoomRelay to the relay of
 * the sports stand-in server.
 */
public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static boolean mainProcessInitDone;
    private static final List<Observer<Boolean>> initObservers = new ArrayList<>();
    private static final List<Observer<StatusCode>> statusObservers = new ArrayList<>();
    private static StatusCode status = StatusCode.UNLOGIN;

    static {
        services.put(SdkLifecycleObserver.class, (SdkLifecycleObserver) (observer, register) -> {
            if (!register) {
                initObservers.remove(observer);
            } else if (mainProcessInitDone) {
                observer.onEvent(true);
            } else {
                initObservers.add(observer);
            }
        });
        services.put(AuthServiceObserver.class, (AuthServiceObserver) (observer, register) -> {
            if (register) statusObservers.add(observer); else statusObservers.remove(observer);
        });
        services.put(AuthService.class, ChatRoomRelay.get());
        services.put(ChatRoomService.class, ChatRoomRelay.get());
        services.put(ChatRoomServiceObserver.class, ChatRoomRelay.get());
    }

    /** The client's online state; its observers hear each change. */
    public static void setStatus(StatusCode code) {
        status = code;
        for (Observer<StatusCode> observer : new ArrayList<>(statusObservers)) observer.onEvent(code);
    }

    public static StatusCode getStatus() {
        return status;
    }

    /** Starts the SDK: the observers of its main-process init hear that it is done. */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        mainProcessInitDone = true;
        for (Observer<Boolean> observer : new ArrayList<>(initObservers)) observer.onEvent(true);
        initObservers.clear();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        T service = (T) services.get(type);
        if (service == null) throw new IllegalStateException(type.getName() + " is not in the NIM stand-in");
        return service;
    }
}
