/*
 * A match's live detail: text-live entries and stat lines, the score as a list of ints, a token,
 * statMap holding stat lines under int keys, and textLiveEventList holding text-live entries
 * grouped into lists.
 */
package com.live.shuoqiudi.entity;

import java.util.List;
import java.util.Map;

public class RespMatchDetailLive {
    public int id;
    public List<EntryMatchDetailLiveTextLive> tlive;
    public List<EntryMatchDetailLiveStats> stats;
    public String token;
    public List<Integer> score;
    public Map<Integer, EntryMatchDetailLiveStats> statMap;
    public List<List<EntryMatchDetailLiveTextLive>> textLiveEventList;
}
