/*
 * Event holding one final click tag, fixed at construction and read through its getter.
 */
package com.live.shuoqiudi.event;

public class EventFilter {
    private final String clickTag;

    public EventFilter(String clickTag) {
        this.clickTag = clickTag;
    }

    public String getClickTag() {
        return clickTag;
    }
}
