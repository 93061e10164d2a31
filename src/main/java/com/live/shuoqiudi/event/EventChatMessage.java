/*
 * Event carrying one message string, given to its constructor.
 */
package com.live.shuoqiudi.event;

public class EventChatMessage {
    public String message;

    public EventChatMessage(String message) {
        this.message = message;
    }
}
