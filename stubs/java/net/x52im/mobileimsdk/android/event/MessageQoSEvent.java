package net.x52im.mobileimsdk.android.event;

import java.util.ArrayList;

import net.x52im.mobileimsdk.server.protocal.Protocal;

/** Stand-in for the IM client SDK: QoS outcome of packets sent with QoS. */
public interface MessageQoSEvent {
    void messagesLost(ArrayList<Protocal> lostMessages);
    void messagesBeReceived(String theFingerPrint);
}
