package net.x52im.mobileimsdk.android.event;

/** Stand-in for the IM client SDK: data received from a user (or "0", the server), and server errors. */
public interface ChatMessageEvent {
    void onRecieveMessage(String fingerPrintOfProtocal, String userid, String dataContent, int typeu);
    void onErrorResponse(int errorCode, String errorMsg);
}
