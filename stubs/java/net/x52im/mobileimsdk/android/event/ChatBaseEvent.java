package net.x52im.mobileimsdk.android.event;

import net.x52im.mobileimsdk.server.protocal.s.PKickoutInfo;

/** Stand-in for the IM client SDK: login, link and kick-out events (called on the main thread). */
public interface ChatBaseEvent {
    void onLoginResponse(int errorCode);
    void onLinkClose(int errorCode);
    void onKickout(PKickoutInfo kickoutInfo);
}
