/*
 * A lineup reply split into home and away: starters, manager, formation, substitutions, bench
 * players and injured players.
 */
package com.live.shuoqiudi.entity;

import java.util.List;

public class RespMatchDetailLineUp {
    public List<RespMatchDetailLineUpPlayer> home_zhengxing;
    public List<RespMatchDetailLineUpPlayer> away_zhengxing;
    public String home_manager;
    public String home_formation;
    public String away_manager;
    public String away_formation;
    public List<RespMatchDetailLineUpChange> home_huanren;
    public List<RespMatchDetailLineUpChange> away_huanren;
    public List<RespMatchDetailLineUpBackup> home_tibu;
    public List<RespMatchDetailLineUpBackup> away_tibu;
    public List<RespMatchDetailLineUpInjured> home_injury;
    public List<RespMatchDetailLineUpInjured> away_injury;
}
