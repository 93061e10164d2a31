package com.live.shuoqiudi.event;

/**
 * A message of the match websocket: {"msgtype": 1 | 3, ...}.
 */
public class EventBaseWs {
    public int msgtype;
}
