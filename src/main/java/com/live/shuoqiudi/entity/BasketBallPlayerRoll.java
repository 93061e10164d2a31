/*
 * A titled basketball player ranking; each Bean holds a player's id, name, logo and team, plus
 * four string values (data, fen, ban, zhu).
 */
package com.live.shuoqiudi.entity;

import java.io.Serializable;
import java.util.List;

/** A basketball players' ranking (data/lanqiu/ranklist, ranktype 2): its title and players. */
public class BasketBallPlayerRoll {
    public String title;
    public List<Bean> list;

    /**
     * Serializable, with private fields and getters only, so rows are filled by deserialization
     * and are read-only to callers.
     */
    public static class Bean implements Serializable {
        private int player_id;
        private String player_name;
        private String player_logo;
        private String team_name;
        /**
         * All four values are kept as strings, so they are shown exactly as sent, with no number
         * parsing here.
         */
        private String data;
        private String fen;
        private String ban;
        private String zhu;

        public int getPlayer_id() {
            return player_id;
        }

        public String getPlayer_name() {
            return player_name;
        }

        public String getPlayer_logo() {
            return player_logo;
        }

        public String getTeam_name() {
            return team_name;
        }

        public String getData() {
            return data;
        }

        public String getFen() {
            return fen;
        }

        public String getBan() {
            return ban;
        }

        public String getZhu() {
            return zhu;
        }
    }
}
