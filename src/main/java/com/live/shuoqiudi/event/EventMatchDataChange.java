/*
 * Event with home and away scores as strings, set directly.
 */
package com.live.shuoqiudi.event;

public class EventMatchDataChange {
    public String homeScore;
    public String awayScore;
}
