/*
 * Event carrying one boolean, isShow, set by its constructor.
 */
package com.live.shuoqiudi.event;

public class EventFreshHomeSwitch {
    public boolean isShow;

    public EventFreshHomeSwitch(boolean isShow) {
        this.isShow = isShow;
    }
}
