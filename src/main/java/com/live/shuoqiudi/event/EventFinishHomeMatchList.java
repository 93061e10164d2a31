/*
 * Event carrying a list of strings, kept as passed rather than copied.
 */
package com.live.shuoqiudi.event;

import java.util.List;

public class EventFinishHomeMatchList {
    public List<String> finishData;

    public EventFinishHomeMatchList(List<String> finishData) {
        this.finishData = finishData;
    }
}
