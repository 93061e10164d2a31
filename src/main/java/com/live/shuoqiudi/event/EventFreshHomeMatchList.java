/*
 * Event carrying a list of strings, kept as passed rather than copied.
 */
package com.live.shuoqiudi.event;

import java.util.List;

public class EventFreshHomeMatchList {
    public List<String> liveData;

    public EventFreshHomeMatchList(List<String> liveData) {
        this.liveData = liveData;
    }
}
