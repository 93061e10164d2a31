/*
 * Event with one public boolean, isShow, false until assigned.
 */
package com.live.shuoqiudi.event;

public class EventSwithChat {
    public boolean isShow;
}
