/*
 * One live stat line: an int type, with home and away values as strings.
 */
package com.live.shuoqiudi.entity;

public class EntryMatchDetailLiveStats {
    public int type;
    public String home;
    public String away;
}
