/*
 * Event carrying one message string in a public field that no constructor sets.
 */
package com.live.shuoqiudi.event;

public class EventAddMessageToChat {
    public String message;
}
