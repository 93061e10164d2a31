/*
 * Event carrying a selected position as an int, set by its constructor.
 */
package com.live.shuoqiudi.event;

public class EventSwitchMatchList {
    public int selectPosition;

    public EventSwitchMatchList(int selectPosition) {
        this.selectPosition = selectPosition;
    }
}
