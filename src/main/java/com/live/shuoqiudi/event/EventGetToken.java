/*
 * Event carrying one token string, set by its constructor.
 */
package com.live.shuoqiudi.event;

public class EventGetToken {
    public String token;

    public EventGetToken(String token) {
        this.token = token;
    }
}
