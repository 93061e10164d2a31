/*
 * A field-less event: its type alone is the signal, no data.
 */
package com.live.shuoqiudi.event;

public class EventCatMatchListRefresh {
}
