/*
 * One best-player comparison row named by key, pairing home and away BestPlayerData; each side
 * holds a player's name, logo and id, double-valued stats and a progressPercent.
 */
package com.live.shuoqiudi.entity;

public class EntryMatchBasketballStatBestPlayer {
    public String key;
    public BestPlayerData homeData;
    public BestPlayerData awayData;

    public static class BestPlayerData {
        public double value;
        public String qiuyi;
        public String name_zh;
        public String logo;
        public int playerid;
        public double defen;
        public double progressPercent;
        public double lanban;
        public double zhugong;
    }
}
