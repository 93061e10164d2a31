/*
 * A match's basketball stats: best-player comparisons, each team's player lines and the team stat
 * rows.
 */
package com.live.shuoqiudi.entity;

import java.util.List;

public class RespMatchDetailBasketballStat {
    public List<EntryMatchBasketballStatBestPlayer> bestPlayerList;
    public List<EntryMatchBasketballStatPlayer> homePlayerList;
    public List<EntryMatchBasketballStatPlayer> awayPlayerList;
    public List<EntryMatchBasketballStatTeam> teamList;
}
