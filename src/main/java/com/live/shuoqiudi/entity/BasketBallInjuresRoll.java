/*
 * A titled basketball injury list; each Bean holds a player's id, Chinese name, logo, team, reason
 * and an int status.
 */
package com.live.shuoqiudi.entity;

import java.io.Serializable;
import java.util.List;

/** The basketball injury list (data/lanqiu/ranklist, ranktype 3): injured players, why and how (status 1-3). */
public class BasketBallInjuresRoll {
    public String title;
    public List<Bean> list;

    /**
     * Serializable, with private fields and no setters or constructor, so the fields come only
     * from deserialization and callers can only read them through the getters.
     */
    public static class Bean implements Serializable {
        private int player_id;
        private String name_zh;
        private String logo;
        private String team_name;
        private String reason;
        private int status;

        public int getPlayer_id() {
            return player_id;
        }

        public String getName_zh() {
            return name_zh;
        }

        public String getLogo() {
            return logo;
        }

        public String getTeam_name() {
            return team_name;
        }

        public String getReason() {
            return reason;
        }

        public int getStatus() {
            return status;
        }
    }
}
