/*
 * One text-live entry: an index, time, score, the text in data and an int position.
 */
package com.live.shuoqiudi.entity;

public class EntryMatchDetailLiveTextLive {
    public int index;
    public String time;
    public String score;
    public String data;
    public int position;
}
